package com.belrotro.lsim.simulation.core;

/**
 * An executive listener that is also told when the executive is reset.
 */
public interface IExecutiveEventListener2 extends IExecutiveEventListener {

	/**
	 * Called after the executive and its model were reset.
	 */
	void onReset(Model model);
}
