package com.belrotro.lsim.simulation.core;

/**
 * The instance of a global process or task that a call activity runs, with the symbols tokens
 * enter and leave it by.
 */
interface CallableElement {

	/** Returns the global definition the instance was made from. */
	Element getParentElement();

	/** Returns the instance, or null if none could be made. */
	Element getCallableElement();

	/** Returns the symbol tokens enter the instance by. */
	Symbol getInputSymbol();

	/** Returns the symbol tokens leave the instance by. */
	Symbol getOutputSymbol();
}
