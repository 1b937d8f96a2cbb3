package com.belrotro.lsim.simulation.core;

/**
 * An item told by the model before and after it initializes; see {@link ModelInitializeItems}.
 */
public interface IInitializeItem {

	/**
	 * Called before the model initializes.
	 */
	void initializing();

	/**
	 * Called after the model and its elements have been initialized.
	 */
	void initialized();
}
