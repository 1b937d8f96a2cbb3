package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Writes the errors, warnings, information and verbose messages of a model. A message is kept
 * when its level (1 error, 2 warning, 3 information, 4 verbose) is at most the trace level; debug
 * messages are kept only at debug level 4. Kept messages go to the appenders, or to the console
 * while there are none. Messages given with arguments are formatted with {@link MessageFormat}.
 */
public class Logger {

	private Model model;
	private int traceLevel;
	private int debugLevel;
	private Vector appenders;

	/**
	 * Creates the logger of a model, at trace level 2 (errors and warnings) and debug level 0.
	 */
	Logger(Model model) {
		this.model = model;
		// Level 2 keeps errors and warnings and drops information and verbose messages.
		this.traceLevel = LoggingEvent.WARNING;
		// At 0, debugVerbose writes nothing.
		this.debugLevel = 0;
		this.appenders = new Vector();
	}

	/**
	 * Returns the trace level: 0 nothing, 1 errors, 2 warnings, 3 information, 4 verbose.
	 */
	public int getTraceLevel() {
		return this.traceLevel;
	}

	/**
	 * Sets the trace level: 0 nothing, 1 errors, 2 warnings, 3 information, 4 verbose.
	 */
	public void setTraceLevel(int level) {
		this.traceLevel = level;
	}

	/**
	 * Returns the debug level; debug messages are written at level 4.
	 */
	public int getDebugLevel() {
		return this.debugLevel;
	}

	/**
	 * Adds an appender; from then on messages go to the appenders instead of the console.
	 */
	public void addAppender(ILoggingAppender appender) {
		this.appenders.add(appender);
	}

	/**
	 * Removes the given appender instance.
	 */
	public void removeAppender(ILoggingAppender appender) {
		this.appenders.remove(appender);
	}

	/**
	 * Writes a message when its level is within the trace level.
	 */
	void trace(int level, int code, Element element, String message, Throwable exception) {
		// Level 0 drops everything, since the lowest message level is 1. Formatted overloads build
		// the text before this check, so a dropped message still costs its formatting.
		if (level <= this.traceLevel)
			write(new LoggingEvent(level, code, element, message, exception, this.model.getCurrentTime()));
	}

	private void write(LoggingEvent event) {
		// A copy is iterated, so an appender may add or remove appenders while logging.
		Object[] items = this.appenders.toArray();
		// The console is used only while no appender is registered; a single appender is enough to
		// silence it.
		if (items.length == 0)
			System.out.println(event);
		for (int i = 0; i < items.length; i++)
			((ILoggingAppender) items[i]).log(event);
	}

	private static String format(String pattern, Object[] args) {
		// In a MessageFormat pattern a single quote starts quoted text, so an apostrophe must be
		// doubled to appear in the output.
		return MessageFormat.format(pattern, args);
	}

	private static String describe(Throwable ex) {
		// Falls back to toString, which names the exception class, when the exception has no
		// message.
		return (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
	}

	/** Writes an error. */
	public void traceError(String message) {
		// A call with a message and no arguments binds here, not to the varargs overload, so
		// braces and quotes print as written.
		trace(LoggingEvent.ERROR, 0, null, message, null);
	}

	/** Writes an error formatted from the pattern and arguments. */
	public void traceError(String pattern, Object... args) {
		trace(LoggingEvent.ERROR, 0, null, format(pattern, args), null);
	}

	/** Writes an error about an element. */
	public void traceError(Element element, String message) {
		trace(LoggingEvent.ERROR, 0, element, message, null);
	}

	/** Writes an error about an element, formatted from the pattern and arguments. */
	public void traceError(Element element, String pattern, Object... args) {
		trace(LoggingEvent.ERROR, 0, element, format(pattern, args), null);
	}

	/** Writes a warning. */
	public void traceWarn(String message) {
		trace(LoggingEvent.WARNING, 0, null, message, null);
	}

	/** Writes a warning about an element. */
	public void traceWarn(Element element, String message) {
		trace(LoggingEvent.WARNING, 0, element, message, null);
	}

	/** Writes a warning about an element, formatted from the pattern and arguments. */
	public void traceWarn(Element element, String pattern, Object... args) {
		trace(LoggingEvent.WARNING, 0, element, format(pattern, args), null);
	}

	/** Writes a numbered warning about an element. */
	public void traceWarn(int code, Element element, String message) {
		trace(LoggingEvent.WARNING, code, element, message, null);
	}

	/** Writes a numbered warning about an element, formatted from the pattern and arguments. */
	public void traceWarn(int code, Element element, String pattern, Object... args) {
		trace(LoggingEvent.WARNING, code, element, format(pattern, args), null);
	}

	/** Writes an information message formatted from the pattern and arguments. */
	public void traceInfo(String pattern, Object... args) {
		trace(LoggingEvent.INFO, 0, null, format(pattern, args), null);
	}

	/** Writes a numbered information message. */
	public void traceInfo(int code, String message) {
		trace(LoggingEvent.INFO, code, null, message, null);
	}

	/** Writes an information message about an element. */
	public void traceInfo(Element element, String message) {
		trace(LoggingEvent.INFO, 0, element, message, null);
	}

	/** Writes a verbose message. */
	public void traceVerbose(String message) {
		trace(LoggingEvent.VERBOSE, 0, null, message, null);
	}

	/** Writes a verbose message about an element. */
	public void traceVerbose(Element element, String message) {
		trace(LoggingEvent.VERBOSE, 0, element, message, null);
	}

	/** Writes a verbose message about an element, formatted from the pattern and arguments. */
	public void traceVerbose(Element element, String pattern, Object... args) {
		trace(LoggingEvent.VERBOSE, 0, element, format(pattern, args), null);
	}

	/** Writes an exception as an error. */
	public void traceException(Throwable ex) {
		trace(LoggingEvent.ERROR, 0, null, describe(ex), ex);
	}

	/** Writes an exception as an error with the given message. */
	public void traceException(Throwable ex, String message) {
		trace(LoggingEvent.ERROR, 0, null, message, ex);
	}

	/** Writes an exception as an error with a message formatted from the pattern and arguments. */
	public void traceException(Throwable ex, String pattern, Object... args) {
		trace(LoggingEvent.ERROR, 0, null, format(pattern, args), ex);
	}

	/** Writes an exception raised by an element as an error. */
	public void traceException(Element element, Throwable ex) {
		trace(LoggingEvent.ERROR, 0, element, describe(ex), ex);
	}

	/** Writes an exception raised by an element, with a message formatted from the pattern and arguments. */
	public void traceException(Element element, Throwable ex, String pattern, Object... args) {
		trace(LoggingEvent.ERROR, 0, element, format(pattern, args), ex);
	}

	/** Writes a debug message about an element when the debug level is 4. */
	public void debugVerbose(Element element, String pattern, Object... args) {
		// Independent of the trace level: written whenever the debug level is 4 or more, even at
		// trace level 0.
		if (this.debugLevel >= LoggingEvent.VERBOSE)
			write(new LoggingEvent(LoggingEvent.VERBOSE, 0, element, format(pattern, args), null, this.model.getCurrentTime()));
	}
}
