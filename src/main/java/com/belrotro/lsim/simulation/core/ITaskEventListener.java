package com.belrotro.lsim.simulation.core;

/**
 * Receives the token events of a task from its {@link TaskEventManager}.
 */
public interface ITaskEventListener {

	/**
	 * Called when a token arrives at the task.
	 */
	void onTokenArrived(Token token);

	/**
	 * Called when the task starts working on a token.
	 */
	void onTokenStarted(Token token);

	/**
	 * Called when a token starts waiting for its resources.
	 */
	void onTokenWaitingForResourceStarted(Token token);

	/**
	 * Called when the task has completed a token.
	 */
	void onTokenCompleted(Token token);

	/**
	 * Called when a token abandons the task.
	 */
	void onTokenAbandoned(Token token);

	/**
	 * Called when a token is terminated at the task.
	 */
	void onTokenTerminated(Token token);
}
