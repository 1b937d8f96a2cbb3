package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Compensation start event of an event sub-process: the sub-process starts when the enclosing
 * activity is compensated.
 */
public class StartEventCompensation extends TriggeredStartEvent {

	public StartEventCompensation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		// Only the BPMN type name differs; all triggering behaviour comes from
		// TriggeredStartEvent.
		return "startEvent:compensateEventDefinition";
	}
}
