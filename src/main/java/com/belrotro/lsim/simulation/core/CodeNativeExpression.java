package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * An Expression, usually a compiled text expression, used as a code expression.
 */
public class CodeNativeExpression extends CodeExpression {
	private Expression expression;

	public CodeNativeExpression(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// The wrapped expression's result is passed through unchanged.
		return expression.evaluate(context);
	}

	@Override
	public String toString() {
		// String.valueOf prints a null expression text as "null".
		return String.valueOf(expression.getExpression());
	}
}
