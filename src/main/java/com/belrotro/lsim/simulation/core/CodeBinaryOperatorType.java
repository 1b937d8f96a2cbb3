package com.belrotro.lsim.simulation.core;

/**
 * The operator codes of CodeBinaryExpression and their names.
 */
public class CodeBinaryOperatorType {
	/**
	 * The position plus one is the operator code, in the same order as SYMBOLS in
	 * CodeBinaryExpression.
	 */
	private static final String[] NAMES = {"Add", "Subtract", "Multiply", "Divide", "LessThan", "LessThanOrEqual",
			"GreaterThan", "GreaterThanOrEqual", "Equal", "NotEqual", "And", "Or", "Modulo"};

	/** The name of the operator code (1 Add ... 13 Modulo), or null for an unknown code. */
	public static String toString(int operator) {
		return (operator >= 1 && operator <= NAMES.length) ? NAMES[operator - 1] : null;
	}

	/** The operator code of the name, ignoring case, or -1 for an unknown name. */
	public static int parse(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				// Codes start at 1, so 0 names no operator.
				return i + 1;
			}
		}
		return -1;
	}
}
