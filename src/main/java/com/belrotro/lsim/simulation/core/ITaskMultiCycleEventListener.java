package com.belrotro.lsim.simulation.core;

/**
 * A task listener that is also told about start delays and task cycles.
 */
public interface ITaskMultiCycleEventListener extends ITaskEventListener {

	/**
	 * Called when the start delay of a token begins.
	 */
	void onTokenStartDelayStarted(Token token);

	/**
	 * Called when the start delay of a token ends.
	 */
	void onTokenStartDelayCompleted(Token token);

	/**
	 * Called when a token starts a task cycle.
	 */
	void onTokenTaskCycleStarted(Token token, TaskCycle cycle);

	/**
	 * Called when a token completes a task cycle.
	 */
	void onTokenTaskCycleCompleted(Token token, TaskCycle cycle);
}
