package com.belrotro.lsim.simulation.core;

/**
 * An executive listener that is also told about the warm-up period.
 */
public interface IExecutiveEventListener3 extends IExecutiveEventListener2 {

	/**
	 * Called when the warm-up run starts.
	 */
	void onWarmupStarted(Model model);

	/**
	 * Called when the warm-up run has ended, before its statistics are cleared.
	 */
	void onWarmupRunCompleted(Model model);

	/**
	 * Called once the statistics gathered during the warm-up have been cleared.
	 */
	void onWarmupResetStatisticsCompleted(Model model);
}
