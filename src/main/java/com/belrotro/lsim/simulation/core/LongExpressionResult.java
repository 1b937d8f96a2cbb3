/*
 * Holds a long value as an expression result. Arithmetic with any operand widens to double and
 * returns a DoubleResult, so even long plus long gives a double result. Comparisons with another
 * LongExpressionResult compare exact long values. Mixed comparisons hand off to a DoubleResult
 * built from this value.
 */
package com.belrotro.lsim.simulation.core;

/** Dedicated expression result for long data types. */
class LongExpressionResult extends CodeExpressionResult {

	/** Cached long value. */
	private long value;

	/** Constructor. */
	LongExpressionResult(long value) {
		this.value = value;
	}

	@Override
	public Object getResult() {
		// Boxed as a Long, so toString prints 5 rather than 5.0.
		return new Long(value);
	}

	@Override
	public long toLong() {
		return value;
	}

	@Override
	public double toDouble() {
		// Widening conversion; values beyond 2^53 lose precision.
		return value;
	}

	@Override
	public String toString() {
		return getResult().toString();
	}

	@Override
	public boolean toBoolean() {
		// Any nonzero value is true, including negatives.
		return value != 0 ? true : false;
	}

	@Override
	protected CodeExpressionResult add(CodeExpressionResult rhs) {
		// The right side is read as a double, so long 7 plus long 2 gives DoubleResult 9.0.
		return new DoubleResult(value + rhs.toDouble());
	}

	@Override
	protected CodeExpressionResult subtract(CodeExpressionResult rhs) {
		return new DoubleResult(value - rhs.toDouble());
	}

	@Override
	protected CodeExpressionResult multiply(CodeExpressionResult rhs) {
		return new DoubleResult(value * rhs.toDouble());
	}

	@Override
	protected CodeExpressionResult divide(CodeExpressionResult rhs) {
		// Floating-point division: 7 / 2 gives 3.5, and a zero divisor yields infinity or NaN
		// instead of throwing.
		return new DoubleResult(value / rhs.toDouble());
	}

	@Override
	protected CodeExpressionResult mod(CodeExpressionResult rhs) {
		// Floating-point remainder: 7 % 2.5 gives 2.0.
		return new DoubleResult(value % rhs.toDouble());
	}

	@Override
	protected CodeExpressionResult lessThan(CodeExpressionResult rhs) {
		// Comparisons against another long stay in the long domain; other operands compare as doubles,
		// within the same tolerance as DoubleExpressionResult.
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value < rhs.toLong()) : new DoubleResult(value).lessThan(rhs);
	}

	@Override
	protected CodeExpressionResult lessThanOrEqual(CodeExpressionResult rhs) {
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value <= rhs.toLong()) : new DoubleResult(value).lessThanOrEqual(rhs);
	}

	@Override
	protected CodeExpressionResult greaterThan(CodeExpressionResult rhs) {
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value > rhs.toLong()) : new DoubleResult(value).greaterThan(rhs);
	}

	@Override
	protected CodeExpressionResult greaterThanOrEqual(CodeExpressionResult rhs) {
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value >= rhs.toLong()) : new DoubleResult(value).greaterThanOrEqual(rhs);
	}

	@Override
	protected CodeExpressionResult equals(CodeExpressionResult rhs) {
		// Exact long equality, since distinct longs above 2^53 can become the same double.
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value == rhs.toLong()) : new DoubleResult(value).equals(rhs);
	}

	@Override
	protected CodeExpressionResult notEquals(CodeExpressionResult rhs) {
		return rhs instanceof LongExpressionResult ? new BooleanExpressionResult(value != rhs.toLong()) : new DoubleResult(value).notEquals(rhs);
	}
}
