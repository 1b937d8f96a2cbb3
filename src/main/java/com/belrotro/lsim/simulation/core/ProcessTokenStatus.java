package com.belrotro.lsim.simulation.core;

/**
 * Numeric codes of the state of a token in a process, as held by {@link ProcessTokenInfo}. A
 * token that is failing, terminating or compensating ends as failed, terminated or compensated;
 * those and completed are final.
 */
public class ProcessTokenStatus {
	public static final int Started = 0;
	public static final int Completed = 1;
	public static final int Failed = 2;
	public static final int Terminated = 3;
	public static final int Compensated = 4;
	public static final int Failing = 5;
	public static final int Terminating = 6;
	public static final int Compensating = 7;

	/**
	 * Each name's index equals its status code, so this order must follow the constants.
	 */
	private static final String[] NAMES = { "Started", "Completed", "Failed", "Terminated", "Compensated",
			"Failing", "Terminating", "Compensating" };

	/**
	 * Returns true for a status after which the token no longer changes in the process.
	 */
	public static boolean isFinalState(int status) {
		// Only codes 1 to 4 are final; Started and the -ing states 5 to 7 are not, and neither is
		// any code outside 0 to 7.
		return status >= Completed && status <= Compensated;
	}

	/**
	 * Returns the name of a status code, or "Unknown".
	 */
	public static String toString(int status) {
		return (status >= 0 && status < NAMES.length) ? NAMES[status] : "Unknown";
	}
}
