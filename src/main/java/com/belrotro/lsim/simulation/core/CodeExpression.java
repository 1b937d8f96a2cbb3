package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * An expression tree node: evaluated against an expression context (model, element, token and
 * random stream) to a result. Callers outside this package evaluate through CodeExpressionProxy.
 */
public abstract class CodeExpression {

	/**
	 * Computes the expression's value.
	 */
	protected abstract CodeExpressionResult evaluate(ExpressionContext context);

	@Override
	public abstract String toString();

	/**
	 * The attribute the expression refers to, which an assignment writes; null for an expression
	 * that refers to none.
	 */
	Attribute getAttribute(ExpressionContext context) {
		// Null makes an assignment to this expression fail.
		return null;
	}

	/** The result holding a value read from an attribute or property. */
	static CodeExpressionResult toResult(Object value) {
		// Whole-number boxes give long results and all other Numbers give double results.
		if (value instanceof Long || value instanceof Integer || value instanceof Short) {
			return CodeExpressionResult.create(((Number) value).longValue());
		} else if (value instanceof Number) {
			return CodeExpressionResult.create(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			return CodeExpressionResult.create(((Boolean) value).booleanValue());
		}
		// Anything else, including null, becomes text; null gives "null".
		return CodeExpressionResult.create(String.valueOf(value));
	}

	/** Writes a result into an attribute: as text into a string attribute (type 2) or from a
	 * text result, otherwise as a number (true is 1). */
	static void assign(Attribute attribute, CodeExpressionResult value) {
		// Text results into numeric attributes go through setValue(String), so "abc" raises a
		// conversion error.
		if (attribute.getType() == 2 || value.getResult() instanceof String) {
			attribute.setValue(value.toString());
		} else {
			// Numbers pass as double, so an integer attribute drops the fraction and true is
			// written as 1.
			attribute.setValue(value.toDouble());
		}
	}
}
