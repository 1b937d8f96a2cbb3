/*
 * A post-load command that passes its element and data element to PostLoadCommand; its execute
 * returns without doing anything.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

class NoOpPostLoadCommand extends PostLoadCommand
{
	NoOpPostLoadCommand(Element element, String name, DataElement dataElement)
	{
		super(element, dataElement);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void execute()
	{
	}
}
