package com.belrotro.lsim.simulation.core;

/**
 * Creates and evaluates model-level expressions for code outside the core package.
 */
public class ExpressionProxy {

	/** A new empty expression of the model with the given name. */
	public static Expression create(Model model, String name) {
		// With no owner element, the expression goes by the given model.
		return new Expression(model, name);
	}

	public static double evaluateDouble(Expression expression) {
		// Evaluated with no token.
		return expression.evaluateDouble();
	}
}
