package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Evaluates code expressions for callers outside the core package.
 */
public class CodeExpressionProxy {

	public static CodeExpressionResult evaluate(CodeExpression expression, ExpressionContext context) {
		// evaluate is protected, so this public bridge in the same package opens it to other
		// packages.
		return expression.evaluate(context);
	}
}
