package com.belrotro.lsim.simulation.core;

/**
 * A limit on how many cycles a token's resource request under one rule may wait.
 */
class LinkCapacity {

	private final ResourceRule rule;
	private final long cycleLimit;

	LinkCapacity(ResourceRule rule, long cycleLimit) {
		this.rule = rule;
		// Stored as given; nothing here checks that the limit is positive.
		this.cycleLimit = cycleLimit;
	}

	/** Gets the rule the limit applies to. */
	ResourceRule getRule() {
		return rule;
	}

	/** Gets the number of cycles a request may wait. */
	long getCycleLimit() {
		return cycleLimit;
	}
}
