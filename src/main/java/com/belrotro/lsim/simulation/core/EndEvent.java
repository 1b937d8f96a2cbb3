package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Ends a path of a process. An arriving token is counted and reported to the end event
 * listeners, leaves, and is then finalised: passed on to the process output when the event has an
 * outgoing flow, removed otherwise. Subclasses act on the arrival (throwing an error, a signal, a
 * message...) by overriding these steps.
 */
public class EndEvent extends Symbol {

	private long numberCompleted;
	private EndEventManager endEventManager = new EndEventManager();

	public EndEvent(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:none";
	}

	/**
	 * Returns the listeners of this end event.
	 */
	public EndEventManager getEndEventManager() {
		return endEventManager;
	}

	/**
	 * Returns the number of tokens that reached this end event; a definition sums its clones.
	 */
	public long getNumberCompleted() {
		long result = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				// Only the clones are summed; the definition's own counter is left out of its
				// total. The cast assumes every clone is an EndEvent.
				result += ((EndEvent) getClones().elementAt(i)).getNumberCompleted();
			}
		} else {
			result = numberCompleted;
		}
		return result;
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		token.setLocation(this);
		// The arrival is counted and heard by the listeners before reactivateToken, so a subclass
		// that redirects the token there, as the link end event does, still counts it.
		notifyOnTokenArrived(token);
		reactivateToken(token);
	}

	/**
	 * The token leaves the system here and is finalised.
	 */
	@Override
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		// The leave is reported before finalising, while the token is still at this event.
		notifyOnTokenLeave(token);
		finaliseToken(token);
	}

	/**
	 * Passes the token on to the next symbol (the process output), or removes it when the event
	 * has no outgoing flow.
	 */
	@Override
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		if (getSequenceFlow() != null) {
			getSequenceFlow().addToken(token);
		} else {
			// With no outgoing flow this is where the token's life ends.
			removeToken(token);
		}
	}

	/**
	 * Counts the token as having reached this end event and tells the listeners.
	 */
	protected void notifyOnTokenArrived(Token token) {
		numberCompleted++;
		endEventManager.fireTokenArrived(token);
	}

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		numberCompleted = 0;
	}

	/**
	 * A clone counts its own tokens and shares the listeners of this event.
	 */
	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		EndEvent result = (EndEvent) super.clone(container, name);
		// Each clone starts counting from 0, whatever the count of the event it was copied from.
		result.numberCompleted = 0;
		return result;
	}
}
