package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Assigns the value of the right expression to the attribute that the left (attribute
 * reference) expression refers to.
 */
public class CodeAttributeAssignmentStmt extends CodeStatement {
	private CodeExpression left;
	private CodeExpression right;

	public CodeAttributeAssignmentStmt(CodeExpression left, CodeExpression right) {
		this.left = left;
		this.right = right;
	}

	public CodeExpression getLeft() {
		return left;
	}

	public CodeExpression getRight() {
		return right;
	}

	@Override
	protected void evaluate(ExpressionContext context) {
		// The target is resolved on each evaluation, so it follows the element in the context.
		Attribute attribute = left.getAttribute(context);
		// Expressions that name no attribute return null from getAttribute, so assigning to a
		// constant fails here.
		if (attribute == null) {
			throw new IllegalStateException("The assignment target " + left + " is not an existing attribute.");
		}
		// Conversion follows CodeExpression.assign.
		CodeExpression.assign(attribute, right.evaluate(context));
	}

	@Override
	public String toString() {
		return left + " = " + right;
	}
}
