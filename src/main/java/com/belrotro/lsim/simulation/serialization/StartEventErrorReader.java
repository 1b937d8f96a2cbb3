/*
 * Rebuilds an error start event. After the base start event read, it takes the optional
 * inter-trigger time and probability expressions, the fault name and the priority from the
 * startEventError node.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventError;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("rawtypes")
class StartEventErrorReader extends StartEventReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new StartEventError(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		
		DataElement startData = dataElement.find("startEventError");
		
		StartEventError error = (StartEventError) element;
		
		DataElement interTriggerTime = startData.find("interTriggerTime");
		if (interTriggerTime != null)
		{
			ExpressionSerializer.readExpression(interTriggerTime, error.getInterTriggerTime(), args.getCommands());
		}
		DataElement interTriggerProbability = startData.find("interTriggerProbability");
		if (interTriggerProbability != null)
		{
			ExpressionSerializer.readExpression(interTriggerProbability, error.getInterTriggerProbability(), args.getCommands());
		}

		// A missing faultName sets the fault name to null, while an empty one leaves the current
		// fault name unchanged; faultName="" keeps the old value, and no attribute at all gives
		// null.
		if (startData.getAttributes().containsKey("faultName"))
		{
			String name = (String) startData.getAttributes().get("faultName");
			if(name.length() > 0)
			{
				error.setFaultName(name);
			}
		}
		else
		{
			error.setFaultName(null);
		}

		// Priority comes from the inherited readPriority, as it does for the other start events.
		error.setPriority(readPriority(startData));
	}

}
