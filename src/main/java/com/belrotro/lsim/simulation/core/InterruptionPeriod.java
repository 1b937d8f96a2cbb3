package com.belrotro.lsim.simulation.core;

/**
 * One period in which a token was interrupted in a task cycle: the model times it started and
 * completed, -1 while not yet reached.
 */
public class InterruptionPeriod {
	/**
	 * -1 marks a time not yet recorded.
	 */
	private double started = -1;
	private double completed = -1;

	InterruptionPeriod() {
	}

	/**
	 * A second call overwrites the start time with the current model time.
	 */
	void start(Token token) {
		started = token.getModel().getCurrentTime();
	}

	void end(Token token) {
		completed = token.getModel().getCurrentTime();
	}

	/**
	 * Returns the model time the interruption started, or -1.
	 */
	public double getStarted() {
		return started;
	}

	/**
	 * Returns the model time the interruption ended, or -1 while it is still open.
	 */
	public double getCompleted() {
		return completed;
	}
}
