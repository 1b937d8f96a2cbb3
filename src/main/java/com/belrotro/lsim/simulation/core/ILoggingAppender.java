package com.belrotro.lsim.simulation.core;

/**
 * Receives the messages written to a model's {@link Logger}. While a logger has appenders, its
 * messages go to them instead of the console.
 */
public interface ILoggingAppender {

	/**
	 * Called with each message the logger lets through.
	 */
	void log(LoggingEvent event);
}
