package com.belrotro.lsim.simulation.core;

/**
 * The entry of a symbol into one of its outgoing sequence flows; a token placed on it is about
 * to take that flow.
 */
class FlowEntry {

	/**
	 * Both fields are final and set only here, so an entry always names the same symbol and flow.
	 */
	private final Symbol symbol;
	private final SequenceFlow sequenceFlow;

	FlowEntry(Symbol symbol, SequenceFlow sequenceFlow) {
		this.symbol = symbol;
		this.sequenceFlow = sequenceFlow;
	}

	/** Returns the symbol the flow leaves. */
	Symbol getSymbol() {
		return symbol;
	}

	/** Returns the flow. */
	SequenceFlow getSequenceFlow() {
		return sequenceFlow;
	}
}
