package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;

/**
 * One message written to a model's {@link Logger}, as handed to each {@link ILoggingAppender}.
 */
public class LoggingEvent {

	/** Level of an error message. */
	public static final int ERROR = 1;
	/** Level of a warning message. */
	public static final int WARNING = 2;
	/** Level of an information message. */
	public static final int INFO = 3;
	/** Level of a verbose message. */
	public static final int VERBOSE = 4;

	/**
	 * Index 0 is empty because levels start at 1; a level outside 0 to 4 makes toString throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] LEVEL_NAMES = { "", "ERROR", "WARNING", "INFO", "VERBOSE" };

	private int level;
	private int code;
	private Element element;
	private String message;
	private Throwable exception;
	private double time;

	LoggingEvent(int level, int code, Element element, String message, Throwable exception, double time) {
		this.level = level;
		this.code = code;
		this.element = element;
		this.message = message;
		this.exception = exception;
		this.time = time;
	}

	/**
	 * Returns the message number given by the caller, or 0 when none was given.
	 */
	public int getCode() {
		return this.code;
	}

	/**
	 * Returns the line written to the console, e.g. "12.5 WARNING [Process1.Task1]: text".
	 */
	@Override
	public String toString() {
		String where = (this.element != null) ? " [" + this.element.getLoggableName() + "]" : "";
		// Time and message are passed as strings, so no locale grouping is applied and braces or
		// quotes in the message print as written.
		String text = MessageFormat.format("{0} {1}{2}: {3}", Double.toString(this.time), LEVEL_NAMES[this.level], where, this.message);
		return (this.exception != null) ? text + " (" + this.exception + ")" : text;
	}
}
