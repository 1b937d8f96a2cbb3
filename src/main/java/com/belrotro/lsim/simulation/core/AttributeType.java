package com.belrotro.lsim.simulation.core;

/**
 * The type codes of attributes and their names in model files: 0 "Double", 1 "Integer",
 * 2 "String", 3 "Object".
 */
public final class AttributeType {

	/**
	 * The position in this array is the type code, so the order must match Attribute.create.
	 */
	private static final String[] NAMES = { "Double", "Integer", "String", "Object" };

	private AttributeType() {
	}

	/**
	 * Returns the type code of a type name, ignoring case, or -1 for an unknown name.
	 */
	public static int parse(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			// equalsIgnoreCase is false for null, so a null name gives -1.
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/**
	 * Returns the name of a type code, or null for an unknown code.
	 */
	public static String toString(int type) {
		return (type >= 0 && type < NAMES.length) ? NAMES[type] : null;
	}
}
