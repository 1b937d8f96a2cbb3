package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the BPMN resource tag: a Resource of the model, whose quantity and costs come from
 * the BPSim ResourceParameters.
 */
class ResourceReader implements IElementReader {

	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		return new Resource(container, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		element.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
	}
}
