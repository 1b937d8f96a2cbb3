/*
 * Throws a compensation when a token arrives: on normal flow the token is registered with
 * compensationImpl, and then it is either forwarded at once or parked in state 6 while waiting for
 * completion is enabled. A parked token moves on only when reactivateToken finds its compensation
 * done.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

public class IntermediateThrowEventCompensation extends IntermediateEventCompensation {

	public IntermediateThrowEventCompensation(IElementContainer container, String name)
			throws NameAlreadyExistException {
		super(container, name);
	}

	/**
	 * Acts only on tokens parked in state 6 while waiting is on; if compensation is still not done
	 * after resuming, the token stays parked for a later call.
	 */
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		if (token.getState() == 6
				&& compensationImpl.isWaitingForCompletion()) {
			compensationImpl.resumeCompensation(token);

			if (compensationImpl.isCompensationDone(token)) {
				updateNumberOfTokensCompleted();
				getSequenceFlow().addToken(token);
			}
		}
	}

	protected void addToken(Token token) throws InvalidSequenceFlowException {
		updateNumberOfTokensStarted();
		// Only normal-flow tokens are added to the compensation; otherwise the location is set
		// with false and nothing is registered.
		if (isNormalFlow()) {
			token.setLocation(this);
			compensationImpl.addToCompensation(token);
		} else {
			token.setLocation(this, false);
		}

		if (compensationImpl.isWaitingForCompletion()) {
			token.setState(6);
		} else {
			updateNumberOfTokensCompleted();
			getSequenceFlow().addToken(token);
		}
	}

	public void waitForCompletion(boolean value) {
		compensationImpl.setWaitingForCompletion(value);
	}

	public boolean waitForCompletion() {
		return compensationImpl.isWaitingForCompletion();
	}

}
