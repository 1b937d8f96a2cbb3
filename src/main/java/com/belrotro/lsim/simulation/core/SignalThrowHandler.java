package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.ArrayList;

/**
 * Throws the signal of a signal source: it is broadcast to every signal catch event and signal
 * start event of the model that listens for the same signal name (ignoring case).
 */
class SignalThrowHandler {
	private final ISignalSource source;

	SignalThrowHandler(ISignalSource source) {
		this.source = source;
	}

	/**
	 * Starts throwing the signal for the token; the thrower resumes the token afterwards.
	 */
	void startThrow(Token token) throws InvalidSequenceFlowException {
		throwSignal(token);
	}

	/**
	 * Delivers the signal thrown by the token to every listening catcher.
	 */
	void throwSignal(Token token) throws InvalidSequenceFlowException {
		// Catchers are gathered in full before any catchSignal runs, so what a catch does cannot
		// change which elements receive the signal.
		ArrayList catchers = new ArrayList();
		collectCatchers(source.getSymbol().getModel().getElements(), catchers);
		for (int i = 0; i < catchers.size(); i++) {
			Object catcher = catchers.get(i);
			// Only these two types are ever collected, so anything not an intermediate catch is a
			// StartEventSignal.
			if (catcher instanceof IntermediateCatchEventSignal) {
				((IntermediateCatchEventSignal) catcher).catchSignal(token);
			} else {
				((StartEventSignal) catcher).catchSignal(token);
			}
		}
	}

	private boolean listens(String signalName) {
		// Null names count as empty, so a null name matches a null or empty name; comparison
		// ignores case.
		String thrown = source.getSignalName() != null ? source.getSignalName() : "";
		return thrown.equalsIgnoreCase(signalName != null ? signalName : "");
	}

	/**
	 * Collects the listening catchers among the elements, within containers and within the clones
	 * that run instances; a definition that has clones is left to them.
	 */
	private void collectCatchers(Elements elements, ArrayList found) {
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.getAt(i);
			collectCatcher(element, found);
			for (int j = 0; j < element.getClones().size(); j++) {
				collectCatcher((Element) element.getClones().elementAt(j), found);
			}
		}
	}

	private void collectCatcher(Element element, ArrayList found) {
		// Prevents a catcher reached both as a clone and through a container from getting the
		// signal twice.
		if (found.contains(element)) {
			return;
		}
		// A definition with clones is skipped, since its clones receive the signal instead.
		boolean instance = !element.isDefinition() || element.getClones().size() == 0;
		if (instance && element instanceof IntermediateCatchEventSignal
				&& listens(((IntermediateCatchEventSignal) element).getSignalName())) {
			found.add(element);
		} else if (instance && element instanceof StartEventSignal
				&& listens(((StartEventSignal) element).getSignalName())) {
			found.add(element);
		}
		// Containers are searched whatever their own match, so nested catchers are reached.
		if (element instanceof IElementContainer && ((IElementContainer) element).getElements() != null) {
			collectCatchers(((IElementContainer) element).getElements(), found);
		}
	}
}
