/*
 * Gives a split a routing choice that sends each token down every outgoing flow in the inherited
 * flow set, whatever the token holds.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * Routes every token on all outgoing flows of the split.
 */
class AllFlowsDecision extends JunctionFlowSet implements SplitDecision {

	AllFlowsDecision(SplitJunction splitJunction) {
		super(splitJunction);
	}

	@Override
	public void initialize() throws SimulationException {
		super.initialize();
	}

	@Override
	public SequenceFlows selectFlows(Token token) {
		// A new list is built on each call, so a caller who changes the result leaves the stored
		// flows as they were; no flows gives an empty list.
		SequenceFlows result = new SequenceFlows();
		for (int i = 0; i < flows.size(); i++) {
			result.add(flows.elementAt(i));
		}
		return result;
	}
}
