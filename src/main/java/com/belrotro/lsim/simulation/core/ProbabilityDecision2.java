package com.belrotro.lsim.simulation.core;

/**
 * The probability decision of an inclusive split; it routes as ProbabilityDecisionCopy, the one
 * its clones get.
 */
class ProbabilityDecision2 extends ProbabilityDecisionCopy {

	/**
	 * Adds nothing of its own; routing, stability and bounds checks are all inherited.
	 */
	ProbabilityDecision2(StabilitySplitJunction splitJunction) {
		super(splitJunction);
	}
}
