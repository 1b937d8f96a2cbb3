package com.belrotro.lsim.simulation.core;

/**
 * The symbol whose event (timer, message, signal, error, cancel and so on) caught or interrupted
 * a token; passed to the handlers of the elements the event reaches.
 */
class EventTrigger implements ActivitySource {

	private final Symbol symbol;
	private final boolean primary;

	/** A trigger raised by a start event. */
	EventTrigger(StartEvent symbol) {
		// Every typed constructor makes a primary trigger; only the two-argument constructor can
		// make a non-primary one.
		this(symbol, true);
	}

	/** A trigger raised by a task. */
	EventTrigger(TaskCommon symbol) {
		this(symbol, true);
	}

	/** A trigger raised by an end event. */
	EventTrigger(EndEvent symbol) {
		this(symbol, true);
	}

	/** A trigger raised by an intermediate event. */
	EventTrigger(IntermediateEvent symbol) {
		this(symbol, true);
	}

	/**
	 * A trigger raised by any symbol.
	 * @param primary true if the trigger acts for the element it reaches
	 */
	EventTrigger(Symbol symbol, boolean primary) {
		this.symbol = symbol;
		this.primary = primary;
	}

	/** Returns the symbol that raised the trigger. */
	Symbol getSymbol() {
		return symbol;
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}
}
