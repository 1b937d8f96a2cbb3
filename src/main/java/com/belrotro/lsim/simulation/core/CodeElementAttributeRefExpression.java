/*
 * Reads an attribute by name from the context's element and converts its value with toResult;
 * assignments reach the same attribute through getAttribute.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The value of an attribute of the element in the context.
 */
public class CodeElementAttributeRefExpression extends CodeExpression {
	private String attributeName;

	public CodeElementAttributeRefExpression(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	@Override
	Attribute getAttribute(ExpressionContext context) {
		// A name that is not found gives null, which the attribute assignment statement reports as
		// a missing target.
		return context.getElement().getAttributes().get(attributeName);
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		Attribute attribute = getAttribute(context);
		// Reading a missing attribute throws rather than giving a default value.
		if (attribute == null) {
			throw new IllegalStateException("The element " + context.getElement().getName() + " has no attribute named \"" + attributeName + "\".");
		}
		return toResult(attribute.getValue());
	}

	@Override
	public String toString() {
		return "element." + attributeName;
	}
}
