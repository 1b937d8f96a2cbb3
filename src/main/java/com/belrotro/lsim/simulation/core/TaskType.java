package com.belrotro.lsim.simulation.core;

/**
 * Numeric codes of the kind of work a task stands for. A Receive task may create tokens of its
 * own token type.
 */
public class TaskType {
	public static final int None = 0;
	public static final int User = 1;
	public static final int Service = 2;
	public static final int Send = 3;
	public static final int Receive = 4;
	public static final int Manual = 5;
	public static final int Script = 6;
	public static final int BusinessRule = 7;

	/**
	 * The order must match the code values, because parse returns the index and toString indexes
	 * by code.
	 */
	private static final String[] NAMES = { "None", "User", "Service", "Send", "Receive", "Manual", "Script",
			"BusinessRule" };

	/**
	 * Returns the code for a type name; a null or unknown name gives None.
	 */
	public static int parse(String text) {
		for (int i = 0; i < NAMES.length; i++) {
			// equalsIgnoreCase(null) is false, so a null name falls through to None.
			if (NAMES[i].equalsIgnoreCase(text))
				return i;
		}
		return None;
	}

	/**
	 * Returns the name of a type code; an unknown code gives "None".
	 */
	public static String toString(int type) {
		// An out-of-range code gives the name of None rather than "Unknown".
		return (type >= 0 && type < NAMES.length) ? NAMES[type] : NAMES[None];
	}
}
