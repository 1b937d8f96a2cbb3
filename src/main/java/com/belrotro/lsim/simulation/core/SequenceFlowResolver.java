package com.belrotro.lsim.simulation.core;

/**
 * Finds the sequence flow that takes a token from one symbol to another: the modelled flow
 * joining them if there is one, otherwise an internal flow.
 */
final class SequenceFlowResolver {

	private SequenceFlowResolver() {
	}

	/**
	 * Returns the flow from the source to the destination, or null when a symbol is missing.
	 */
	static SequenceFlow resolve(Symbol source, Symbol destination) {
		// A null source skips the search and leaves the whole answer to createInternalFlow.
		SequenceFlow flow = source != null ? source.getOutgoingSequenceFlows().find(source, destination) : null;
		// A modelled flow always wins over an internal one.
		return flow != null ? flow : InternalSequenceFlow.createInternalFlow(source, destination);
	}
}
