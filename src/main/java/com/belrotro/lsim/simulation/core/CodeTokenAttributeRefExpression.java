/*
 * Reads a named attribute of the context's token through getAttribute, which a subclass may
 * override to add the attribute first; toResult converts the value.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The value of an attribute of the token in the context.
 */
public class CodeTokenAttributeRefExpression extends CodeExpression {
	private String attributeName;

	public CodeTokenAttributeRefExpression(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	@Override
	Attribute getAttribute(ExpressionContext context) {
		return context.getToken().getAttributes().get(attributeName);
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		Attribute attribute = getAttribute(context);
		if (attribute == null) {
			// A token that lacks the attribute makes evaluation throw.
			throw new IllegalStateException("The token has no attribute named \"" + attributeName + "\".");
		}
		// An Integer value of 5, for example, becomes a long result, and a Float becomes a double.
		return toResult(attribute.getValue());
	}

	@Override
	public String toString() {
		return "token." + attributeName;
	}
}
