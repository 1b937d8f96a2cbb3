package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Rule event: a conditional catch event whose condition is a business rule.
 */
public class IntermediateEventRule extends IntermediateCatchEventConditional {

	/**
	 * Adds nothing to its conditional catch event parent; only the type differs.
	 */
	public IntermediateEventRule(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}
}
