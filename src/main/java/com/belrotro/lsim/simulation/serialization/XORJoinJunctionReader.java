/*
 * Restores an exclusive join. After the common junction reading, the joinMode attribute of the
 * junction data, when present, is parsed as an integer and set on the junction.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a XORJoinJunction: the junction data and its "joinMode" attribute.
 */
class XORJoinJunctionReader extends JunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new XORJoinJunction(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		DataElement data = findJunctionData(dataElement, element);
		// A missing attribute keeps the junction's current join mode.
		String joinMode = data == null ? null : data.getAttributes().get("joinMode");
		// The writer stores the mode with Integer.toString, so "2" reads back as 2. A non-numeric
		// value makes parseInt throw NumberFormatException.
		if (joinMode != null)
			((XORJoinJunction) element).setJoinMode(Integer.parseInt(joinMode));
	}
}
