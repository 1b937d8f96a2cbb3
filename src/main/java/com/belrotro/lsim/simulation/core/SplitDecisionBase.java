package com.belrotro.lsim.simulation.core;

import java.util.ResourceBundle;

/**
 * Base class of the split decisions that route over the junction's flow probabilities or
 * conditions.
 */
abstract class SplitDecisionBase extends XorSplitFlowProbabilities {

	protected SplitDecisionBase(SplitJunction splitJunction) {
		super(splitJunction);
	}

	/**
	 * Returns the core message bundle.
	 */
	ResourceBundle getMessages() {
		// Both getters return the same bundle as getResourceBundle.
		return getResourceBundle();
	}

	/**
	 * Returns the core message bundle.
	 */
	ResourceBundle getResources() {
		return getResourceBundle();
	}
}
