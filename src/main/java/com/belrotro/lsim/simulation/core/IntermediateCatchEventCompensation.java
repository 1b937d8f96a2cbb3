package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Compensation event attached to an activity: when compensation is triggered for an activity
 * that completed, a copy of its token starts here and goes to the compensation activity this
 * event leads to.
 */
public class IntermediateCatchEventCompensation extends IntermediateEventCompensation {

	/**
	 * All behaviour comes from IntermediateEventCompensation; this class only adds the public
	 * constructor.
	 */
	public IntermediateCatchEventCompensation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}
}
