/*
 * Creates an EndEventEscalation while a model file is loaded and copies its escalation code from
 * the "endEventEscalation" tag. create makes the element under its container, and read then fills
 * in the data common to all elements through the base reader before it sets the code.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventEscalation;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an EndEventEscalation: the escalation code; absent attributes keep their
 * defaults.
 */
class EndEventEscalationReader extends ElementReader {

	/**
	 * The declared NameAlreadyExistException propagates to Formatter.deserialize, which rethrows
	 * it as a SAXException.
	 */
	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventEscalation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		EndEventEscalation event = (EndEventEscalation) element;
		// When this yields null, setEscalationCode is not called and the code keeps the value the
		// constructor gave it.
		String escalationCode = getTagAttribute(dataElement, "endEventEscalation", "escalationCode");
		if (escalationCode != null)
			event.setEscalationCode(escalationCode);
	}
}
