package com.belrotro.lsim.simulation.core;

/**
 * The condition decision given to a cloned inclusive split; it routes as ConditionDecision.
 */
class ConditionDecisionCopy extends ConditionDecision {

	/**
	 * Overrides nothing, so its routing is that of ConditionDecision.
	 */
	ConditionDecisionCopy(SplitJunction splitJunction) {
		super(splitJunction);
	}
}
