package com.belrotro.lsim.simulation.core;

/**
 * An executive listener that is also told when the model starts initializing.
 */
public interface IExecutiveEventListener4 extends IExecutiveEventListener3 {

	/**
	 * Called before the model is initialized.
	 */
	void onInitializing(Model model);
}
