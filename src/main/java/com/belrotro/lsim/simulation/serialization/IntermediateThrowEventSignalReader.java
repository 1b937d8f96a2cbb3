/*
 * Rebuilds a stored signal throw event: create makes an empty event in its container, then read
 * sets its signal name after the base reader has run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateThrowEventSignal: the signal name; absent attributes keep
 * their defaults.
 */
class IntermediateThrowEventSignalReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateThrowEventSignal(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		IntermediateThrowEventSignal event = (IntermediateThrowEventSignal) element;
		// The tag name matches the one IntermediateThrowEventSignalWriter writes.
		String signalName = getTagAttribute(dataElement, "intermediateThrowEventSignal", "signalName");
		// Only a present attribute replaces the name.
		if (signalName != null)
			event.setSignalName(signalName);
	}
}
