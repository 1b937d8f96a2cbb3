package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * A constant: a long (type 0), a double (type 1) or a string (type 2).
 */
public class CodePrimitiveExpression extends CodeExpression {
	private int type;
	private Object value;

	public CodePrimitiveExpression(long value) {
		// Type codes follow the order of CodePrimitiveExpressionType.
		this.type = 0;
		this.value = Long.valueOf(value);
	}

	public CodePrimitiveExpression(double value) {
		this.type = 1;
		this.value = Double.valueOf(value);
	}

	public CodePrimitiveExpression(String value) {
		this.type = 2;
		this.value = value;
	}

	/** The value type: 0 long, 1 double, 2 string. */
	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// Long gives a long result, double a double result and text a string result.
		return toResult(value);
	}

	/** The value as text, which the type's parse method reads back. */
	@Override
	public String toString() {
		// String.valueOf gives "1" for long 1 and "1.0" for double 1.
		return String.valueOf(value);
	}
}
