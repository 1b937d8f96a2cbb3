package com.belrotro.lsim.simulation.core;

/**
 * Numeric codes of the processing stage of a token in a task, as held by {@link TaskTokenInfo}.
 * Completed, Terminated, Aborted, Retried and Compensated are final; Retried and Compensated mark
 * the special entries that carry no timing.
 */
public class TaskTokenStatus {
	public static final int Started = 0;
	public static final int WaitingForResource = 1;
	public static final int WaitingForMessage = 2;
	public static final int StartDelay = 3;
	public static final int Busy = 4;
	public static final int Completed = 5;
	public static final int Suspended = 6;
	public static final int Interrupted = 7;
	public static final int Terminated = 8;
	public static final int Aborted = 9;
	public static final int Retried = 10;
	public static final int Compensated = 11;

	/**
	 * The order must match the code values, because toString indexes this array by code.
	 */
	private static final String[] NAMES = { "Started", "WaitingForResource", "WaitingForMessage", "StartDelay",
			"Busy", "Completed", "Suspended", "Interrupted", "Terminated", "Aborted", "Retried", "Compensated" };

	/**
	 * Returns true for a status after which the token no longer changes in the task.
	 */
	public static boolean isFinalState(int status) {
		// && binds tighter than ||, so this is Completed or any code from Terminated to
		// Compensated. Suspended and Interrupted are not final.
		return status == Completed || status >= Terminated && status <= Compensated;
	}

	/**
	 * Returns the name of a status code, or "Unknown".
	 */
	public static String toString(int status) {
		// Negative or too large codes give "Unknown" instead of an array index error.
		return (status >= 0 && status < NAMES.length) ? NAMES[status] : "Unknown";
	}
}
