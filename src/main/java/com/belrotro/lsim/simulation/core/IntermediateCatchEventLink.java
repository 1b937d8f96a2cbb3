package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Link catch event: tokens thrown by a link throw event of the same link name in the same
 * container continue from here, as if the two events were joined by a sequence flow.
 */
public class IntermediateCatchEventLink extends IntermediateEvent {

	/**
	 * Null until set; throw events reach this catcher only through an equal name.
	 */
	private String linkName;

	public IntermediateCatchEventLink(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "intermediateCatchEvent:linkEventDefinition";
	}

	/**
	 * Returns the name pairing this event with its link throw events.
	 */
	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		linkName = value;
	}
}
