/*
 * Creates an IntermediateCatchEventLink while a model file is loaded and sets its link name from
 * the "intermediateCatchEventLink" tag, after the base reader has filled in the shared element
 * data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventLink;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventLink: the link name; absent attributes keep their
 * defaults.
 */
class IntermediateCatchEventLinkReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventLink(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base data is read before the cast. The cast expects the element that create
		// returned.
		super.read(dataElement, element, args);
		IntermediateCatchEventLink event = (IntermediateCatchEventLink) element;
		// When this yields null, setLinkName is skipped and the link name keeps its constructor
		// value.
		String linkName = getTagAttribute(dataElement, "intermediateCatchEventLink", "linkName");
		if (linkName != null)
			event.setLinkName(linkName);
	}
}
