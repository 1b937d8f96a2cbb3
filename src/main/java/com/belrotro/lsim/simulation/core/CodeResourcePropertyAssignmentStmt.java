/*
 * Evaluates the right expression, narrows it to an int and writes it to the resource property
 * chosen by the code; setResource can replace the target resource.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Assigns the value of an expression to a property (see CodeResourcePropertyType) of a
 * resource.
 */
public class CodeResourcePropertyAssignmentStmt extends CodeStatement {
	private Resource resource;
	private int propertyType;
	private CodeExpression right;

	public CodeResourcePropertyAssignmentStmt(Resource resource, int propertyType, CodeExpression right) {
		this.resource = resource;
		this.propertyType = propertyType;
		this.right = right;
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

	public CodeExpression getRight() {
		return right;
	}

	@Override
	protected void evaluate(ExpressionContext context) {
		// The value is narrowed to int by a cast, so a long beyond the int range wraps around.
		int value = (int) right.evaluate(context).toLong();
		// The codes follow CodeResourcePropertyType, from 0 Quantity to 4 Priority; any other code
		// throws, but only after the right side was evaluated.
		switch (propertyType) {
			case 0: resource.setQuantity(value); break;
			case 1: resource.setMaximum(value); break;
			case 2: resource.setAvailable(value); break;
			case 3: resource.setMinimum(value); break;
			case 4: resource.setPriority(value); break;
			default: throw new IllegalStateException("Unknown resource property " + propertyType + ".");
		}
	}

	@Override
	public String toString() {
		// A null resource prints as "?".
		return (resource != null ? resource.getName() : "?") + "." + CodeResourcePropertyType.toString(propertyType) + " = " + right;
	}
}
