package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A place where the tokens of a symbol's controls are parked: the source gateway holds the tokens
 * fanned out to the controls, the destination gateway those whose control has completed. It is
 * made while the model runs, so it is not one of its container's elements, and a model written
 * after a run holds no gateway.
 */
class ControlGateway extends Symbol {

	private final Symbol owner;

	ControlGateway(IElementContainer container, String name, Symbol owner) throws NameAlreadyExistException {
		// The third argument is false, which keeps the gateway out of its container's elements, as
		// the class comment describes.
		super(container, name, false);
		this.owner = owner;
	}

	/** Gets the symbol whose controls use the gateway. */
	Symbol getOwner() {
		return owner;
	}

	@Override
	public String getBpmnTypeName() {
		// The type name is empty because the gateway has no BPMN type of its own.
		return "";
	}
}
