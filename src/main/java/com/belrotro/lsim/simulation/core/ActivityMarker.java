package com.belrotro.lsim.simulation.core;

/**
 * Numeric codes of the marker an activity carries: none, standard loop, multi-instance loop or
 * compensation. The marker is stored as the element index, which selects the loop block used.
 */
public class ActivityMarker {
	/**
	 * These values are what is stored, so changing them changes which loop block stored models
	 * select.
	 */
	public static final int None = 0;
	public static final int StandardLoop = 1;
	public static final int MultiInstance = 2;
	public static final int Compensation = 3;

	/**
	 * Returns the code for a marker name; a null or unknown name gives None.
	 */
	public static int parse(String text) {
		int marker = None;
		// Matching ignores case, so "multiinstance" parses as MultiInstance. The text is not
		// trimmed, so " StandardLoop" gives None.
		if ("StandardLoop".equalsIgnoreCase(text)) {
			marker = StandardLoop;
		} else if ("MultiInstance".equalsIgnoreCase(text)) {
			marker = MultiInstance;
		} else if ("Compensation".equalsIgnoreCase(text)) {
			marker = Compensation;
		}
		return marker;
	}

	/**
	 * Returns the name of a marker code; an unknown code gives "None".
	 */
	public static String toString(int marker) {
		String name;
		if (marker == StandardLoop) {
			name = "StandardLoop";
		} else if (marker == MultiInstance) {
			name = "MultiInstance";
		} else if (marker == Compensation) {
			name = "Compensation";
		} else {
			name = "None";
		}
		return name;
	}
}
