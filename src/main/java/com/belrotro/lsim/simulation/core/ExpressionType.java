package com.belrotro.lsim.simulation.core;

/**
 * The kinds of value an Expression holds: -1 Undefined, 0 String, 1 Double, 2 Function, 3 Code.
 */
public class ExpressionType {
	private static final String[] NAMES = {"Undefined", "String", "Double", "Function", "Code"};

	/** The name of the type code, or null for an unknown code. */
	public static String toString(int type) {
		// Codes sit one place on in NAMES: -1 is index 0, 3 is index 4.
		return (type >= -1 && type <= 3) ? NAMES[type + 1] : null;
	}

	/** The type code of the name, ignoring case; an unknown or missing name is Undefined. */
	public static int parse(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				// Undoes the offset; a null name matches nothing and so gives Undefined.
				return i - 1;
			}
		}
		return -1;
	}
}
