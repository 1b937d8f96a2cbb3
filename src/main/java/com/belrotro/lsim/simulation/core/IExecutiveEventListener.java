package com.belrotro.lsim.simulation.core;

/**
 * Receives the execution events of a simulation from the {@link ExecutiveEventManager}.
 */
public interface IExecutiveEventListener {

	/**
	 * Called once the model has been initialized.
	 */
	void onInitialized(Model model);

	/**
	 * Called when a run starts.
	 */
	void onStart(Model model);

	/**
	 * Called when a run stops.
	 */
	void onStop(Model model);

	/**
	 * Called when the simulation time changes, or at the time changed interval when one is set.
	 */
	void onTimeChanged(Model model);
}
