package com.belrotro.lsim.simulation.core;

/**
 * An element that throws signals, as registered with the model. Implementations give either
 * getSymbol and getSignalName or symbol and signalName; each pair defaults to the other.
 */
interface ISignalSource {

	/**
	 * Returns the throwing symbol.
	 */
	default Symbol getSymbol() {
		// An implementation must override one method of each pair; otherwise the two defaults call
		// each other until the stack overflows.
		return symbol();
	}

	/**
	 * Returns the name of the thrown signal.
	 */
	default String getSignalName() {
		return signalName();
	}

	/**
	 * Same as getSymbol.
	 */
	default Symbol symbol() {
		return getSymbol();
	}

	/**
	 * Same as getSignalName.
	 */
	default String signalName() {
		return getSignalName();
	}
}
