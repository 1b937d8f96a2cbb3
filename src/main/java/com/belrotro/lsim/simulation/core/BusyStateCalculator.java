package com.belrotro.lsim.simulation.core;

import java.util.HashMap;

/**
 * Works out from the times a token spent in each state how long it was busy and how long it
 * waited for resources since it entered its current task, in total and per task cycle. A token
 * keeps one calculator; the task marks the entry with {@link #startTask()}.
 */
class BusyStateCalculator {
	/** The token state of waiting for a resource. */
	static final int WAITING_FOR_RESOURCE = 4;
	/** The number of token states with their own time record. */
	private static final int STATES = 16;

	private Token token;
	/**
	 * Each state's cumulative time at task entry; subtracting it gives the time since entry.
	 */
	private double[] base = new double[STATES];
	private HashMap cycleStarts = new HashMap();

	BusyStateCalculator(Token token) {
		this.token = token;
	}

	/**
	 * Marks the token entering a task: times are counted from here.
	 */
	void startTask() {
		for (int i = 0; i < STATES; i++)
			base[i] = token.getTimeInState(i);
		// Cycle starts belong to the previous task's base, so they are dropped.
		cycleStarts.clear();
	}

	private double getTimeSinceStart(int state) {
		double time = token.getTimeInState(state);
		// States outside 0 to 15 have no snapshot and return their full cumulative time.
		return (state >= 0 && state < STATES) ? time - base[state] : time;
	}

	/**
	 * Returns the time spent in any of the given (busy) states since the task was entered.
	 */
	double calculateBusyTime(int[] busyStates) {
		double time = 0;
		// A state listed twice is counted twice.
		for (int i = 0; i < busyStates.length; i++)
			time += getTimeSinceStart(busyStates[i]);
		return time;
	}

	/**
	 * Returns the time spent waiting for a resource since the task was entered.
	 */
	double calculateWaitTime() {
		return getTimeSinceStart(WAITING_FOR_RESOURCE);
	}

	/**
	 * Remembers the busy time reached as the given cycle starts.
	 */
	void startCycle(int cycle, int[] busyStates) {
		// Stores busy time since task entry; calling again for the same cycle replaces the mark.
		cycleStarts.put(Integer.valueOf(cycle), Double.valueOf(calculateBusyTime(busyStates)));
	}

	/**
	 * Returns the busy time since the given cycle started, or since the task was entered when the
	 * cycle's start was not recorded.
	 */
	double getBusyTime(int cycle, int[] busyStates) {
		Double start = (Double) cycleStarts.get(Integer.valueOf(cycle));
		double busy = calculateBusyTime(busyStates);
		// With 12 busy at the cycle's start and 20 now, the result is 8.
		return start != null ? busy - start.doubleValue() : busy;
	}
}
