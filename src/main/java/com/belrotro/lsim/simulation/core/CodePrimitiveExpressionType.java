package com.belrotro.lsim.simulation.core;

/**
 * The value types of CodePrimitiveExpression: 0 Long, 1 Double, 2 String.
 */
public class CodePrimitiveExpressionType {
	/**
	 * The position in this array is the type code, matching the constructors of
	 * CodePrimitiveExpression.
	 */
	private static final String[] NAMES = {"Long", "Double", "String"};

	/** The name of the type code, or null for an unknown code. */
	public static String toString(int type) {
		return (type >= 0 && type < NAMES.length) ? NAMES[type] : null;
	}

	/** The type code of the name, ignoring case, or -1 for an unknown name. */
	public static int parse(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
