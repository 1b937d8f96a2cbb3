package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Link start event: the tokens reaching a link end event of the same link name in the same
 * container continue from here.
 */
public class StartEventLink extends StartEvent {

	private String linkName;

	public StartEventLink(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:linkEventDefinition";
	}

	/**
	 * Returns the name pairing this event with its link end events.
	 */
	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		linkName = value;
	}

	@Override
	public void setInterrupting(boolean value) {
		// Overridden only to make setInterrupting public; the behaviour is the base one.
		super.setInterrupting(value);
	}
}
