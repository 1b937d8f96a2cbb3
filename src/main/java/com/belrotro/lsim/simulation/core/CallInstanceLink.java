package com.belrotro.lsim.simulation.core;

/**
 * Links a call activity to the instance it created of a global process or task: tokens enter the
 * instance at the entry symbol and return to the call activity from the exit symbol.
 */
class CallInstanceLink {
	/**
	 * The three references are fixed at construction, since the class has no setters.
	 */
	private Element instance;
	private Symbol entrySymbol;
	private Symbol exitSymbol;

	CallInstanceLink(Element instance, Symbol entrySymbol, Symbol exitSymbol) {
		this.instance = instance;
		this.entrySymbol = entrySymbol;
		this.exitSymbol = exitSymbol;
	}

	Element getInstance() {
		return instance;
	}

	Symbol getEntrySymbol() {
		return entrySymbol;
	}

	Symbol getExitSymbol() {
		return exitSymbol;
	}
}
