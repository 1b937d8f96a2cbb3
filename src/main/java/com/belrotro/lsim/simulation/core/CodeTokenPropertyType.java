package com.belrotro.lsim.simulation.core;

/**
 * The token properties that expressions read and statements assign: 0 Id, 1 UniqueId, 2 Priority, 3 ArrivalTime, 4 LoopCounter.
 */
public class CodeTokenPropertyType {
	/**
	 * This order defines the codes. The switch in CodeTokenPropertyRefExpression and the codes 2
	 * and 4 in CodeTokenPropertyAssignmentStmt depend on it.
	 */
	private static final String[] NAMES = {"Id", "UniqueId", "Priority", "ArrivalTime", "LoopCounter"};

	/** The name of the property code, or null for an unknown code. */
	public static String toString(int propertyType) {
		return (propertyType >= 0 && propertyType < NAMES.length) ? NAMES[propertyType] : null;
	}

	/** The property code of the name, ignoring case, or -1 for an unknown name. */
	public static int parse(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
