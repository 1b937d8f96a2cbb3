package com.belrotro.lsim.simulation.core;

/**
 * How a resource reference decides whether the token keeps the resource after the task: 0 takes the
 * default (release at the end of the task), 1 follows the reference's own commit flag.
 */
public final class ResourceCommitStrategy {

	/** The resource is released when the task ends. */
	public static final int DEFAULT = 0;

	/** The reference's commit flag decides. */
	public static final int EXPLICIT = 1;

	private ResourceCommitStrategy() {
	}

	/**
	 * Parses a strategy name, ignoring case.
	 * @param value "Default" or "Explicit"
	 * @return the strategy code, or -1 if the name is not recognised
	 */
	public static int parse(String value) {
		if ("Default".equalsIgnoreCase(value)) {
			return DEFAULT;
		}
		if ("Explicit".equalsIgnoreCase(value)) {
			return EXPLICIT;
		}
		// Unknown names get -1, and so does null, because equalsIgnoreCase on a constant returns
		// false for null.
		return -1;
	}

	/**
	 * Gets the name of a strategy code.
	 * @param strategy the strategy code
	 * @return "Default", "Explicit", or null for an unknown code
	 */
	public static String toString(int strategy) {
		switch (strategy) {
		case DEFAULT:
			return "Default";
		case EXPLICIT:
			return "Explicit";
		default:
			// An unknown code gives null, so parse(toString(code)) returns -1 for it.
			return null;
		}
	}
}
