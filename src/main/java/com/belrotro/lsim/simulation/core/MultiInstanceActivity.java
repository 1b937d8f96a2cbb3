/*
 * Activity that hands each arriving token to a multi-instance loop, which may split it into a
 * thread group whose tokens are passed to the target. Subclasses supply the loop info and choose
 * the continuation branch for a token.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

abstract class MultiInstanceActivity extends ActivityBase {

	public MultiInstanceActivity(Symbol symbol) {
		super(symbol);
	}

	/**
	 * The arrival is counted first. If the loop info returns no group or an empty one, the token
	 * instead proceeds at once, with zero delay, through selectBranch. Always returns false.
	 */
	@Override
	protected boolean processToken(Token token)
			throws InvalidSequenceFlowException {
		MultiInstanceLoopInfo loopInfo = getLoopInfo();
		loopInfo.countArrival(token);
		
		MultiInstanceLoopInfo.ThreadGroup threadGroup = loopInfo.createThreadGroup(token, this, selectBranch(token));
		if (threadGroup != null && threadGroup.getTokenCount() > 0) {
			for (int i = 0; i < threadGroup.getTokenCount(); i++) {
				passToken(threadGroup.getToken(i));
			}
		}
		else {
			//no threads were handed out, so the token continues on straight away
			token.setDelay(0L);
			selectBranch(token).proceed(token);
		}
		
		return false;
	}
	
	void passToken(Token token) throws InvalidSequenceFlowException {
		getTarget().addToken(token);
	}
	
	protected abstract MultiInstanceLoopInfo getLoopInfo();

	protected abstract ContinuationCallback selectBranch(Token token);
}
