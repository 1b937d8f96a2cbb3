/*
 * Wraps a true or false value as an expression result. Arithmetic and ordering first turn it into
 * a whole-number result of 1 or 0 and hand the work to that result. Equality compares truth values
 * directly.
 */
package com.belrotro.lsim.simulation.core;

/**
 * Result of a comparison or logical expression. As a number it is 1 for true and 0 for false,
 * and arithmetic and ordering use those numbers.
 */
class BooleanExpressionResult extends CodeExpressionResult {
	private boolean value;

	BooleanExpressionResult(boolean value) {
		this.value = value;
	}

	/**
	 * A new number result is built on each call, so true plus 2 is handed on as 1 + 2.
	 */
	private LongExpressionResult number() {
		return new LongExpressionResult(toLong());
	}

	@Override
	public Object getResult() {
		return Boolean.valueOf(value);
	}

	@Override
	public long toLong() {
		return value ? 1 : 0;
	}

	@Override
	public double toDouble() {
		// Widens the 1 or 0, so true gives 1.0.
		return toLong();
	}

	@Override
	public String toString() {
		return Boolean.toString(value);
	}

	@Override
	public boolean toBoolean() {
		return value;
	}

	@Override
	protected CodeExpressionResult add(CodeExpressionResult right) {
		return number().add(right);
	}

	@Override
	protected CodeExpressionResult subtract(CodeExpressionResult right) {
		return number().subtract(right);
	}

	@Override
	protected CodeExpressionResult multiply(CodeExpressionResult right) {
		return number().multiply(right);
	}

	@Override
	protected CodeExpressionResult divide(CodeExpressionResult right) {
		return number().divide(right);
	}

	@Override
	protected CodeExpressionResult lessThan(CodeExpressionResult right) {
		// Ordering compares the 1 or 0, so false < true is handed on as 0 < 1.
		return number().lessThan(right);
	}

	@Override
	protected CodeExpressionResult lessThanOrEqual(CodeExpressionResult right) {
		return number().lessThanOrEqual(right);
	}

	@Override
	protected CodeExpressionResult greaterThan(CodeExpressionResult right) {
		return number().greaterThan(right);
	}

	@Override
	protected CodeExpressionResult greaterThanOrEqual(CodeExpressionResult right) {
		return number().greaterThanOrEqual(right);
	}

	/** Equal when the right operand has the same truth value. */
	@Override
	protected CodeExpressionResult equals(CodeExpressionResult right) {
		// Uses the right operand's truth value rather than its number, so the outcome depends on
		// how that operand's type converts to a boolean.
		return new BooleanExpressionResult(value == right.toBoolean());
	}

	@Override
	protected CodeExpressionResult notEquals(CodeExpressionResult right) {
		return new BooleanExpressionResult(value != right.toBoolean());
	}
}
