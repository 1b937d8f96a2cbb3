package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * The settings and statistics of the standard loop of a task or process: the loop condition, the
 * maximum number of passes and whether the condition is tested before (type 0) or after (type 1)
 * each pass. A token goes round while the condition is non-zero or, when the maximum is above 0,
 * until it has made that many passes. A token that needs no pass at all makes one plain pass.
 */
public class StandardLoopInfo implements Cloneable {
	private Element owner;
	private Expression condition;
	private Expression maxLoopCountExpression;
	private int type;

	private long numberOfArrivals;
	private long numberOfIterations;

	StandardLoopInfo(Element owner) throws NameAlreadyExistException {
		this.owner = owner;
		this.condition = new Expression(owner, "loopCondition", 0d);
		this.maxLoopCountExpression = new Expression(owner, "maxLoopCount", 0d);
		this.type = 0;
	}

	/**
	 * Returns the loop condition; the loop goes on while it evaluates to a non-zero value.
	 */
	public Expression getCondition() {
		return condition;
	}

	/**
	 * Returns the expression of the maximum number of passes; 0 or less means no maximum.
	 */
	public Expression getMaxLoopCountExpression() {
		return maxLoopCountExpression;
	}

	/**
	 * Returns 0 when the condition is tested before each pass, 1 when after.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A loop is enabled while its owner carries the standard loop marker.
	 */
	boolean isLoopEnabled() {
		return owner.getIndex() == ActivityMarker.StandardLoop;
	}

	/**
	 * Returns true when the token has done the passes of its loop: its loop count (when above 0)
	 * is reached or the condition evaluates to 0.
	 */
	boolean isLoopCompleted(Token token) {
		long max = token.getLoopCount();
		if (max > 0 && token.getLoopCounter() >= max)
			return true;
		return condition.evaluateDouble(token) == 0;
	}

	void recordToken(Token token) {
		numberOfArrivals++;
	}

	void recordIteration() {
		numberOfIterations++;
	}

	/**
	 * Returns the number of tokens that entered the loop since the last statistics reset.
	 */
	public long getNumberOfArrivals() {
		return numberOfArrivals;
	}

	/**
	 * Returns the number of passes made through the loop since the last statistics reset.
	 */
	public long getNumberOfIterations() {
		return numberOfIterations;
	}

	void resetStatistics() {
		numberOfArrivals = 0;
		numberOfIterations = 0;
	}

	/**
	 * Returns a copy for another owner, with its own expressions and statistics.
	 */
	protected Object clone(Element newOwner) throws CloneNotSupportedException {
		StandardLoopInfo copy = (StandardLoopInfo) super.clone();
		copy.owner = newOwner;
		copy.condition = (Expression) condition.clone(newOwner);
		copy.maxLoopCountExpression = (Expression) maxLoopCountExpression.clone(newOwner);
		copy.resetStatistics();
		return copy;
	}
}
