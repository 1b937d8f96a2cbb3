/*
 * Reads compensation start events. create makes a StartEventCompensation under its parent, and
 * read adds nothing of its own, so every stored setting comes from StartEventReader's read.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventCompensation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("rawtypes")
class StartEventCompensationReader extends StartEventReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new StartEventCompensation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
	}

}
