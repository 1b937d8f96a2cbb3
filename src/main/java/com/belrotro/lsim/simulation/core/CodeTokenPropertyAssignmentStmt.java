package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Assigns the value of an expression to a property of the token in the context; the settable
 * properties are Priority and LoopCounter.
 */
public class CodeTokenPropertyAssignmentStmt extends CodeStatement {
	private int propertyType;
	private CodeExpression right;

	public CodeTokenPropertyAssignmentStmt(int propertyType, CodeExpression right) {
		this.propertyType = propertyType;
		this.right = right;
	}

	public int getPropertyType() {
		return propertyType;
	}

	public CodeExpression getRight() {
		return right;
	}

	@Override
	protected void evaluate(ExpressionContext context) {
		// The long is narrowed to int, so values outside the int range wrap; for example,
		// 4294967297 becomes 1.
		int value = (int) right.evaluate(context).toLong();
		// Codes 2 and 4 are Priority and LoopCounter in CodeTokenPropertyType. Id, UniqueId and
		// ArrivalTime cannot be assigned.
		if (propertyType == 2) {
			context.getToken().setPriority(value);
		} else if (propertyType == 4) {
			context.getToken().setLoopCounter(value);
		} else {
			throw new IllegalStateException("The token property " + CodeTokenPropertyType.toString(propertyType) + " cannot be assigned.");
		}
	}

	@Override
	public String toString() {
		return "token." + CodeTokenPropertyType.toString(propertyType) + " = " + right;
	}
}
