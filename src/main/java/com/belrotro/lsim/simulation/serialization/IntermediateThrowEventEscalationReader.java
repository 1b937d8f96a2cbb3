/*
 * Rebuilds a stored escalation throw event: create makes an empty event in its container, then
 * read sets the escalation code from its own tag after the base reader has run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventEscalation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateThrowEventEscalation: the escalation code; absent attributes keep their
 * defaults.
 */
class IntermediateThrowEventEscalationReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateThrowEventEscalation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base reader applies the common element data before the code is set.
		super.read(dataElement, element, args);
		IntermediateThrowEventEscalation event = (IntermediateThrowEventEscalation) element;
		String escalationCode = getTagAttribute(dataElement, "intermediateThrowEventEscalation", "escalationCode");
		// When the attribute is missing, the event keeps the code it already has.
		if (escalationCode != null)
			event.setEscalationCode(escalationCode);
	}
}
