package com.belrotro.lsim.simulation.epc;

import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * An event of an event-driven process chain: a state between two functions. Tokens pass straight
 * through it; each passage is kept in the token collection.
 */
public class ArisEvent extends IntermediateEvent {
	/**
	 * Each instance records its own passages; clone replaces this with an empty collection.
	 */
	private ArisEventTokenCollection tokenCollection = new ArisEventTokenCollection();
	private int priority;

	public ArisEvent(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	/**
	 * Returns the priority given to the tokens passing this event.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the passages recorded at this event. For a definition the collection is rebuilt from
	 * all its clones on each call.
	 */
	public ArisEventTokenCollection getTokenCollection() {
		if (isDefinition()) {
			// A definition's own entries are cleared on each call and replaced by its clones'
			// entries. Because merge ignores capacity, the result can hold more entries than the
			// capacity.
			tokenCollection.clear();
			for (int i = 0; i < getClones().size(); i++)
				tokenCollection.merge(((ArisEvent) getClones().elementAt(i)).tokenCollection);
		}
		return tokenCollection;
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// The passage is recorded before super.addToken runs, so it stays recorded even if that
		// call throws.
		tokenCollection.add(token);
		super.addToken(token);
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		ArisEvent copy = (ArisEvent) super.clone(container, name);
		// A clone starts with no passages but keeps the original's capacity.
		copy.tokenCollection = new ArisEventTokenCollection();
		copy.tokenCollection.setCapacity(tokenCollection.getCapacity());
		return copy;
	}
}
