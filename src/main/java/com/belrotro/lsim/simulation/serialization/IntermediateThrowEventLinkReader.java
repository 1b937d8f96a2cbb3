/*
 * Rebuilds a stored link throw event: create makes an empty event in its container, then read sets
 * its link name after the base reader has run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventLink;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateThrowEventLink: the link name; absent attributes keep their
 * defaults.
 */
class IntermediateThrowEventLinkReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateThrowEventLink(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		IntermediateThrowEventLink event = (IntermediateThrowEventLink) element;
		// The tag name here matches the one IntermediateThrowEventLinkWriter writes.
		String linkName = getTagAttribute(dataElement, "intermediateThrowEventLink", "linkName");
		// An absent attribute leaves the link name unchanged.
		if (linkName != null)
			event.setLinkName(linkName);
	}
}
