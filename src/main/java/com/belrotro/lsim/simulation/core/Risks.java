package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * The risks attached to a task or watched by a control, in the order they were added.
 */
public class Risks {

	private ArrayList risks = new ArrayList();

	/**
	 * Adds a risk.
	 * @param risk the risk to add
	 */
	public void add(Risk risk) {
		// Duplicates are not checked, so a risk added twice is evaluated twice per token.
		risks.add(risk);
	}

	/**
	 * Gets the risk at an index.
	 * @param index the position, starting at zero
	 * @return the risk
	 */
	public Risk get(int index) {
		return (Risk) risks.get(index);
	}

	/**
	 * Gets the number of risks.
	 * @return the size
	 */
	public int size() {
		return risks.size();
	}

	/** Lets each risk decide whether it occurs for a token passing the owner. */
	void evaluate(Token token) {
		// Risks are evaluated in the order they were added. Each evaluation draws from the
		// occurrence stream, so the order affects later draws.
		for (int i = 0; i < size(); i++) {
			get(i).evaluate(token);
		}
	}

	/**
	 * Copies the list for a cloned owner: each risk is replaced by the element of the same name in
	 * the target container when that is a risk (the risk's own clone), and kept otherwise.
	 */
	Object clone(IElementContainer targetContainer, Element owner) {
		Risks copy = new Risks();
		for (int i = 0; i < size(); i++) {
			// A target element of the same name that is not a risk is ignored, and the original
			// risk is kept.
			Element found = targetContainer.getElements().find(get(i).getName());
			copy.add((found instanceof Risk) ? (Risk) found : get(i));
		}
		return copy;
	}
}
