/*
 * Creates an EndEventLink while a model file is loaded and sets its link name from the
 * "endEventLink" tag. This happens after the base reader has filled in the data common to all
 * elements.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventLink;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an EndEventLink: the link name, when written; absent attributes keep their
 * defaults.
 */
class EndEventLinkReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventLink(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base data is read first. The cast below expects the element that create returned and
		// throws ClassCastException for any other type.
		super.read(dataElement, element, args);
		EndEventLink event = (EndEventLink) element;
		String linkName = getTagAttribute(dataElement, "endEventLink", "linkName");
		// Without a linkName attribute, the link name keeps its constructor value.
		if (linkName != null)
			event.setLinkName(linkName);
	}
}
