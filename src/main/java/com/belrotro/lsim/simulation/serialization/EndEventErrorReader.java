/*
 * Creates an EndEventError and, after the common element data, reads its optional fault name from
 * the "endEventError" tag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventError;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an EndEventError: the fault name; absent attributes keep their defaults.
 */
class EndEventErrorReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventError(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		EndEventError event = (EndEventError) element;
		// Null when the tag or the attribute is missing, so the event keeps its default fault
		// name.
		String faultName = getTagAttribute(dataElement, "endEventError", "faultName");
		if (faultName != null)
			event.setFaultName(faultName);
	}
}
