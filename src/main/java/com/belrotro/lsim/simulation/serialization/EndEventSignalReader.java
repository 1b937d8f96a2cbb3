/*
 * Creates an EndEventSignal while a model file is loaded and sets its signal name from the
 * "endEventSignal" tag. The base reader fills in the shared element data first.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventSignal;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an EndEventSignal: the signal name; absent attributes keep their defaults.
 */
class EndEventSignalReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventSignal(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The shared data is read first. The cast after it expects the element that create built
		// and throws ClassCastException for any other type.
		super.read(dataElement, element, args);
		EndEventSignal event = (EndEventSignal) element;
		String signalName = getTagAttribute(dataElement, "endEventSignal", "signalName");
		// A null result from getTagAttribute leaves the signal name at its constructor value.
		if (signalName != null)
			event.setSignalName(signalName);
	}
}
