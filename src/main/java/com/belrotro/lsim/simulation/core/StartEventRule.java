package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Rule start event: a conditional start event whose condition is a business rule.
 */
public class StartEventRule extends StartEventConditional {

	public StartEventRule(IElementContainer container, String name) throws NameAlreadyExistException {
		// All behaviour, including the BPMN type name, is inherited from StartEventConditional.
		super(container, name);
	}
}
