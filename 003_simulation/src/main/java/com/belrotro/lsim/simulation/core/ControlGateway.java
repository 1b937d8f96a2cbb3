package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A place where the tokens of a symbol's controls are parked: the source gateway holds the tokens
 * fanned out to the controls, the destination gateway those whose control has completed.
 */
class ControlGateway extends Symbol {

	private final Symbol owner;

	ControlGateway(IElementContainer container, String name, Symbol owner) throws NameAlreadyExistException {
		super(container, name);
		this.owner = owner;
	}

	/** Gets the symbol whose controls use the gateway. */
	Symbol getOwner() {
		return owner;
	}

	@Override
	public String getBpmnTypeName() {
		return "";
	}
}
