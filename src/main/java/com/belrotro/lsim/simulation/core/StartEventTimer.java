package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Timer start event: the process starts at the times its timer gives; for a top-level process
 * the timer drives the arrivals of its token type.
 */
public class StartEventTimer extends TriggeredStartEvent {

	public StartEventTimer(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:timerEventDefinition";
	}

	/**
	 * Returns the timer: the time between two starts, the same expression as the
	 * inter-trigger time.
	 */
	public Expression getTime() {
		// Returns what getInterTriggerTime returns, so the timer and the inter-trigger time are
		// one setting, not two.
		return getInterTriggerTime();
	}
}
