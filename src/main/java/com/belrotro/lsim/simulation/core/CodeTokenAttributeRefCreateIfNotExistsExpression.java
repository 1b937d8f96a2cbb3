package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * A token attribute reference that first adds the attribute, of the given type (0 double,
 * 1 integer, 2 string), to a token that lacks it.
 */
public class CodeTokenAttributeRefCreateIfNotExistsExpression extends CodeTokenAttributeRefExpression {
	private int attributeType;

	public CodeTokenAttributeRefCreateIfNotExistsExpression(String attributeName, int attributeType) {
		super(attributeName);
		this.attributeType = attributeType;
	}

	@Override
	Attribute getAttribute(ExpressionContext context) {
		Attribute attribute = super.getAttribute(context);
		// Only a missing attribute is created. An existing one keeps its own type, even if it
		// differs from attributeType.
		if (attribute == null) {
			attribute = Attribute.create(context.getModel(), getAttributeName(), attributeType);
			// The attribute is added to the token itself, so later reads find it and do not create
			// another.
			context.getToken().getAttributes().add(attribute);
		}
		return attribute;
	}
}
