package com.belrotro.lsim.simulation.core;

/**
 * Numeric codes of the BPMN behavior of a multi-instance activity: which completing instances
 * pass a token on. All passes every one, One only the first finished, None a single token once
 * every instance has finished (the default), Complex is decided by a condition.
 */
public class MultiInstanceFlowCondition {
	public static final int All = 0;
	public static final int One = 1;
	public static final int None = 2;
	public static final int Complex = 3;

	/**
	 * Returns the code for a behavior name; a null or unknown name gives None.
	 */
	public static int parse(String text) {
		// A null, empty or unknown name, and "None" itself, all give the default None.
		int condition = None;
		// Matching ignores case, so "all" and "ALL" both give All.
		if ("All".equalsIgnoreCase(text)) {
			condition = All;
		} else if ("One".equalsIgnoreCase(text)) {
			condition = One;
		} else if ("Complex".equalsIgnoreCase(text)) {
			condition = Complex;
		}
		return condition;
	}
}
