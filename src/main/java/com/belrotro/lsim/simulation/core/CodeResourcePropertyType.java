package com.belrotro.lsim.simulation.core;

/**
 * The resource properties that expressions read and statements assign: 0 Quantity, 1 Maximum, 2 Available, 3 Minimum, 4 Priority.
 */
public class CodeResourcePropertyType {
	private static final String[] NAMES = {"Quantity", "Maximum", "Available", "Minimum", "Priority"};

	/** The name of the property code, or null for an unknown code. */
	public static String toString(int propertyType) {
		// Codes outside 0 to 4, negative ones included, give null instead of throwing.
		return (propertyType >= 0 && propertyType < NAMES.length) ? NAMES[propertyType] : null;
	}

	/** The property code of the name, ignoring case, or -1 for an unknown name. */
	public static int parse(String name) {
		// A null name matches nothing, since equalsIgnoreCase is false for null, so it ends with
		// -1.
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
