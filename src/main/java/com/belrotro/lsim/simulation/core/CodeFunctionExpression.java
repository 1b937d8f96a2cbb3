package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.scripting.IFunction;

/**
 * A function, such as a random distribution, used as a code expression: each evaluation
 * returns the function's next value.
 */
public class CodeFunctionExpression extends CodeExpression {
	private IFunction function;

	public CodeFunctionExpression(IFunction function) {
		this.function = function;
	}

	public IFunction getFunction() {
		return function;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// The function is called again on each evaluation, so a random distribution yields a new
		// draw each time.
		return CodeExpressionResult.create(function.evaluate(context));
	}

	@Override
	public String toString() {
		// Shows only the function's class name, not its arguments.
		return function.getClass().getSimpleName();
	}
}
