/*
 * Reads a property of the context's token by code; all five can be read here, although statements
 * may assign only Priority and LoopCounter.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The value of a property (see CodeTokenPropertyType) of the token in the context.
 */
public class CodeTokenPropertyRefExpression extends CodeExpression {
	private int propertyType;

	public CodeTokenPropertyRefExpression(int propertyType) {
		this.propertyType = propertyType;
	}

	public int getPropertyType() {
		return propertyType;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		Token token = context.getToken();
		// Priority and LoopCounter are widened to long, while Id, UniqueId and ArrivalTime pass to
		// create unchanged, so their result types follow those getters.
		switch (propertyType) {
			case 0: return CodeExpressionResult.create(token.getId());
			case 1: return CodeExpressionResult.create(token.getUniqueId());
			case 2: return CodeExpressionResult.create((long) token.getPriority());
			case 3: return CodeExpressionResult.create(token.getArrivalTime());
			case 4: return CodeExpressionResult.create((long) token.getLoopCounter());
			// Codes outside 0 to 4 throw.
			default: throw new IllegalStateException("Unknown token property " + propertyType + ".");
		}
	}

	@Override
	public String toString() {
		return "token." + CodeTokenPropertyType.toString(propertyType);
	}
}
