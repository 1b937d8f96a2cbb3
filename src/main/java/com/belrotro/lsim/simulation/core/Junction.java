package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract public class Junction extends Symbol {

	private Tally waitTimeTally = new Tally();

	private long tokensStarted;

	private long tokensCompleted;

	private long tokensDiscarded;

	private JunctionTokenCollection tokenCollection = new JunctionTokenCollection(this);

	protected Junction(IElementContainer scope, String elementName)
			throws NameAlreadyExistException {
		super(scope, elementName);
	}

	/**
	 * Returns number of tokens which started flowing through this junction
	 * 
	 * @return number of tokens started
	 */
	public long getNumberOfTokensStarted() {
		long count = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				Junction junction = (Junction) getClones().elementAt(i);
				count += junction.getNumberOfTokensStarted();
			}
		} else {
			count = tokensStarted;
		}
		return count;
	}

	/**
	 * Gets the number of tokens completed flowing through the junction
	 * 
	 * @return number of tokens completed
	 */
	public long getNumberOfTokensCompleted() {
		long count = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				Junction junction = (Junction) getClones().elementAt(i);
				count += junction.getNumberOfTokensCompleted();
			}
		} else {
			count = tokensCompleted;
		}
		return count;
	}

	/**
	 * Returns the number of tokens currently located at the junction.
	 * 
	 * @return number of tokens located this junction
	 */
	public long getNumberOfTokensCurrent() {
		// Started minus completed and discarded, e.g. 10 - (6 + 1) = 3 current.
		return getNumberOfTokensStarted() - (getNumberOfTokensCompleted() + getNumberOfTokensDiscarded());
	}

	/**
	 * Returns the number of tokens which previously arrived and then were discarded due to an error or other events.
	 * 
	 * @return number of discarded tokens
	 */
	public long getNumberOfTokensDiscarded() {
		long count = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				Junction junction = (Junction) getClones().elementAt(i);
				count += junction.getNumberOfTokensDiscarded();
			}
		} else {
			count = tokensDiscarded;
		}
		return count;

	}

	/**
	 * Returns the total aggregated time tokens have been waiting for this junction 
	 * to complete since the last statistics reset.
	 * 
	 * @return the totalTokenWaitTime
	 */
	public double getTotalTokenWaitTime() {
		return getTotalTokenWaitTime(false);
	}

	/**
	 * Returns the total aggregated time tokens have been waiting for this junction
	 * to complete since the last statistics reset.
	 * 
	 * @param includeTimeForActiveTokens
	 *            if true, includes total time current tokens are waiting at this junction
	 * @return the totalTokenWaitTime
	 */
	public double getTotalTokenWaitTime(boolean includeTimeForActiveTokens) {
		double result = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				Junction junction = (Junction) getClones().elementAt(i);
				result += junction.getTotalTokenWaitTime(includeTimeForActiveTokens);
			}
		} else {
			result = waitTimeTally.getSum();
			if (includeTimeForActiveTokens) {
				Set activeTokens = getTokenCollection().getActiveTokens();
				for (Iterator iter = activeTokens.iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					JunctionTokenInfo tracker = (JunctionTokenInfo) entry.getValue();
					Token token = tracker.getToken();
					result += token.getStatistics().getTimeInState(6);
				}
			}
		}
		return result;
	}

	/**
	 * On a definition the collection is rebuilt from all clones on each call, so it reflects only
	 * the clones.
	 */
	public JunctionTokenCollection getTokenCollection() {
		if (isDefinition()) {
			tokenCollection.clearAll();
			for (int i = 0; i < getClones().size(); i++) {
				Junction junction = (Junction) getClones().elementAt(i);
				tokenCollection.mergeFrom(junction.tokenCollection);
			}
		}
		return tokenCollection;
	}

	/**
	 * Counts on the token and on this junction, and records per-token wait info.
	 */
	protected void updateTokenStarted(Token token) {
		token.getStatistics().countStarted();
		tokensStarted++;
		getTokenCollection().addNewInfo(token);
	}

	protected void updateTokenCompleted(Token token) {
		token.getStatistics().countCompleted();
		tokensCompleted++;
		getTokenCollection().completeFirst(token);
	}

	protected void updateTokenDiscarded(Token token) {
		tokensDiscarded++;
		getTokenCollection().discardFirst(token);
	}

	/**
	 * The first info for the token is finished before its wait time is read into the tally.
	 */
	protected void updateTimeWaiting(Token token) {
		getTokenCollection().finishFirst(token);
		JunctionTokenInfo tracker = getTokenCollection().getFirstInfo(token);
		waitTimeTally.update(tracker.getTimeWaiting());
	}

	// Tokens started but not yet completed
	long getTokensPending() {
		return tokensStarted - tokensCompleted;
	}

	/**
	 * With 10 started and 7 completed, started becomes 3 and completed 0, so pending tokens stay
	 * current; discarded tokens are not carried over as started.
	 */
	public void resetStatistics() {
		super.resetStatistics();

		// Pending tokens remain counted as started
		tokensStarted = getTokensPending() - tokensDiscarded;
		tokensCompleted = 0;
		tokensDiscarded = 0;
		waitTimeTally.resetStatistics();
		tokenCollection.rebuildIndex();
	}

	/**
	 * Counts are zeroed first so resetStatistics carries no pending tokens over.
	 */
	protected void reset() {
		tokensCompleted = 0;
		tokensStarted = 0;
		tokenCollection.clearAll();
		resetStatistics();
	}

	/**
	 * By default no trigger symbol is accepted, so timer and rule events always count the token as
	 * discarded.
	 */
	boolean acceptsSymbol(Symbol symbol) {
		return false;
	}
	
	protected Token onError(EventTrigger eventObj, Token token) {
		this.updateTokenDiscarded(token);
		return super.onError(eventObj, token);
	}

	protected Token onEscalation(EventTrigger eventObj, Token token) {
		this.updateTokenDiscarded(token);
		return super.onEscalation(eventObj, token);
	}

	protected Token onTimer(EventTrigger timerTrigger, Token token) {
		if (!acceptsSymbol(timerTrigger.getSymbol())) {
			this.updateTokenDiscarded(token);
		}
		return super.onTimer(timerTrigger, token);
	}
	
	protected Token onRule(EventTrigger trigger, Token token) {
		if (!acceptsSymbol(trigger.getSymbol())) {
			this.updateTokenDiscarded(token);
		}
		return super.onRule(trigger, token);
	}

	protected Token onCancel(EventTrigger eventObj, Token token) {
		this.updateTokenDiscarded(token);
		return super.onCancel(eventObj, token);
	}

	protected void onTerminate(EndEventTerminate endEvent, Token token)
			throws InvalidSequenceFlowException {
		this.updateTokenDiscarded(token);
		super.onTerminate(endEvent, token);
	}

	protected Object clone(IElementContainer parent, String name)
			throws CloneNotSupportedException {
		// A clone gets its own tally and token collection, copying only the capacity, so
		// statistics stay per clone.
		Junction clon = (Junction) super.clone(parent, name);
		clon.waitTimeTally = new Tally();
		clon.tokenCollection = new JunctionTokenCollection(clon);
		clon.tokenCollection.setCapacity(tokenCollection.getCapacity());
		return clon;
	}

}
