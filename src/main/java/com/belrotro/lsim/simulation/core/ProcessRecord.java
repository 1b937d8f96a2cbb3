package com.belrotro.lsim.simulation.core;

/**
 * When a token family started and completed one process.
 */
class ProcessRecord {

	private final Process process;
	private double startTime;
	/**
	 * -1 marks an open record; isCompleted treats any end time of 0 or more as closed, including
	 * 0.
	 */
	private double endTime = -1;

	ProcessRecord(Process process) {
		this.process = process;
	}

	/** Returns the process. */
	Process getProcess() {
		return process;
	}

	/** Starts (or restarts) the record at the given time. */
	void start(double time) {
		startTime = time;
		endTime = -1;
	}

	double getStartTime() {
		return startTime;
	}

	void setEndTime(double time) {
		endTime = time;
	}

	/** Returns true once an end time is set. */
	boolean isCompleted() {
		return endTime >= 0;
	}
}
