/*
 * Reads an ARIS event: first the common element data, then two optional integer attributes of its
 * "arisEvent" tag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.epc.ArisEvent;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an ArisEvent: its token collection capacity and priority; absent attributes keep their
 * defaults.
 */
class ArisEventReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ArisEvent(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		ArisEvent event = (ArisEvent) element;
		// The capacity is set on the event's token collection, not on the event itself. An absent
		// attribute gives null and leaves the current value.
		String capacity = getTagAttribute(dataElement, "arisEvent", "tokenCollectionCapacity");
		if (capacity != null)
			event.getTokenCollection().setCapacity(Integer.parseInt(capacity));
		String priority = getTagAttribute(dataElement, "arisEvent", "priority");
		if (priority != null)
			event.setPriority(Integer.parseInt(priority));
	}
}
