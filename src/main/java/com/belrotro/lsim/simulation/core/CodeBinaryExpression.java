/*
 * Evaluates the left operand first. And and Or may stop there, while every other code also
 * evaluates the right operand and passes it to the matching CodeExpressionResult method. toString
 * gives a parenthesized infix form.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Two expressions joined by an operator: 1 Add, 2 Subtract, 3 Multiply, 4 Divide, 5 LessThan,
 * 6 LessThanOrEqual, 7 GreaterThan, 8 GreaterThanOrEqual, 9 Equal, 10 NotEqual, 11 And, 12 Or,
 * 13 Modulo. And and Or evaluate the right operand only when needed.
 */
public class CodeBinaryExpression extends CodeExpression {
	/**
	 * Indexed by operator code minus one, so its order must match the codes: 1 gives "+", 13 gives
	 * "%".
	 */
	private static final String[] SYMBOLS = {"+", "-", "*", "/", "<", "<=", ">", ">=", "==", "!=", "&&", "||", "%"};
	private CodeExpression left;
	private int operator;
	private CodeExpression right;

	public CodeBinaryExpression(CodeExpression left, int operator, CodeExpression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public CodeExpression getLeft() {
		return left;
	}

	public int getOperator() {
		return operator;
	}

	public CodeExpression getRight() {
		return right;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		CodeExpressionResult l = left.evaluate(context);
		if (operator == 11 || operator == 12) {
			boolean value = l.toBoolean();
			// A false left operand ends And (11), and a true left operand ends Or (12). For Or
			// with a true left, value equals (operator == 12), so true is returned and the right
			// operand is never evaluated.
			if (value == (operator == 12)) {
				return CodeExpressionResult.create(value);
			}
			return CodeExpressionResult.create(right.evaluate(context).toBoolean());
		}
		CodeExpressionResult r = right.evaluate(context);
		switch (operator) {
			case 1: return l.add(r);
			case 2: return l.subtract(r);
			case 3: return l.multiply(r);
			case 4: return l.divide(r);
			case 5: return l.lessThan(r);
			case 6: return l.lessThanOrEqual(r);
			case 7: return l.greaterThan(r);
			case 8: return l.greaterThanOrEqual(r);
			case 9: return l.equals(r);
			case 10: return l.notEquals(r);
			case 13: return l.mod(r);
			// An unknown code fails only after both operands were evaluated.
			default: throw new IllegalStateException("Unknown binary operator code " + operator + " in " + this);
		}
	}

	@Override
	public String toString() {
		// A code out of range prints as "?" followed by the code, for example "?14".
		String symbol = (operator >= 1 && operator <= SYMBOLS.length) ? SYMBOLS[operator - 1] : "?" + operator;
		return "(" + left + " " + symbol + " " + right + ")";
	}
}
