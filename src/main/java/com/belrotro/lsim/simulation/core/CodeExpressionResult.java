/*
 * Abstract value produced by evaluating code expressions, with conversions to Java types and
 * binary arithmetic and comparison operations that each return another result. The static create
 * overloads choose the concrete subclass from the Java type of the value passed in.
 */
package com.belrotro.lsim.simulation.core;

public abstract class CodeExpressionResult {

	public abstract Object getResult();

	public abstract long toLong();

	public abstract double toDouble();

	public abstract String toString();

	public abstract boolean toBoolean();

	protected abstract CodeExpressionResult add(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult subtract(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult multiply(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult divide(CodeExpressionResult expressionResult);

	/** The remainder of the division; computed on the double values unless a subclass overrides it. */
	protected CodeExpressionResult mod(CodeExpressionResult expressionResult) {
		// Always yields a double result through create(double), even for whole-number operands:
		// for 7 and 2 the result is 1.0.
		return create(toDouble() % expressionResult.toDouble());
	}

	protected abstract CodeExpressionResult lessThan(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult lessThanOrEqual(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult greaterThan(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult greaterThanOrEqual(CodeExpressionResult expressionResult);

	/**
	 * Overloads rather than overrides Object.equals, because its parameter is a
	 * CodeExpressionResult, and it returns a result instead of a boolean.
	 */
	protected abstract CodeExpressionResult equals(CodeExpressionResult expressionResult);

	protected abstract CodeExpressionResult notEquals(CodeExpressionResult expressionResult);

	public static CodeExpressionResult create(long value) {
		return new LongExpressionResult(value);
	}

	public static CodeExpressionResult create(double value) {
		return new DoubleExpressionResult(value);
	}

	public static CodeExpressionResult create(String value) {
		return new StringExpressionResult(value);
	}

	public static CodeExpressionResult create(boolean value) {
		return new BooleanExpressionResult(value);
	}

}
