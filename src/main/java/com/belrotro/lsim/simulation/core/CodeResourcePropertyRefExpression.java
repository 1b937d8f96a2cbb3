/*
 * Reads one of five resource properties, chosen by a code fixed at construction, and returns it as
 * a long result. setResource can swap the resource, and toString takes the property name from
 * CodeResourcePropertyType.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The value of a property (see CodeResourcePropertyType) of a resource.
 */
public class CodeResourcePropertyRefExpression extends CodeExpression {
	private Resource resource;
	private int propertyType;

	public CodeResourcePropertyRefExpression(Resource resource, int propertyType) {
		this.resource = resource;
		this.propertyType = propertyType;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public int getPropertyType() {
		return propertyType;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// Each property is widened to long so the result is integral; code 2, for example, returns
		// getAvailable. Codes outside 0 to 4 throw.
		switch (propertyType) {
			case 0: return CodeExpressionResult.create((long) resource.getQuantity());
			case 1: return CodeExpressionResult.create((long) resource.getMaximum());
			case 2: return CodeExpressionResult.create((long) resource.getAvailable());
			case 3: return CodeExpressionResult.create((long) resource.getMinimum());
			case 4: return CodeExpressionResult.create((long) resource.getPriority());
			default: throw new IllegalStateException("Unknown resource property " + propertyType + ".");
		}
	}

	@Override
	public String toString() {
		// A null resource prints as "?" instead of failing.
		return (resource != null ? resource.getName() : "?") + "." + CodeResourcePropertyType.toString(propertyType);
	}
}
