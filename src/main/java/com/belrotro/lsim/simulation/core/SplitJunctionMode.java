package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * The routing modes of a stability split junction and their text form. The mode is the index of
 * the decision the junction uses: 0 sequence, 1 probabilistic, 2 probability.
 */
public final class SplitJunctionMode {

	/**
	 * The index of each name is its mode number; order must match the decision slots of
	 * StabilitySplitJunction.
	 */
	private static final String[] NAMES = { "Sequence", "Probabilistic", "Probability" };

	private SplitJunctionMode() {
	}

	/**
	 * Returns the mode for a text, either a mode name (ignoring case) or its number.
	 * 
	 * @throws SimulationException if the text names no mode
	 */
	public static int parse(String text) throws SimulationException {
		// A null text throws NullPointerException; surrounding spaces are ignored.
		String value = text.trim();
		for (int i = 0; i < NAMES.length; i++) {
			// Example: " probability " gives 2, "1" gives 1, while "01" matches nothing and
			// throws.
			if (NAMES[i].equalsIgnoreCase(value) || Integer.toString(i).equals(value)) {
				return i;
			}
		}
		throw new SimulationException("Unknown split junction routing mode: \"" + text + "\"");
	}

	/**
	 * Returns the text form of a mode; a mode out of range gives its number.
	 */
	public static String toString(int mode) {
		// Example: toString(5) gives "5".
		return (mode >= 0 && mode < NAMES.length) ? NAMES[mode] : Integer.toString(mode);
	}
}
