/*
 * Rebuilds an escalation start event from the startEventEscalation node. It sets the escalation
 * code and interrupting flag when they are present and the priority through readPriority. It fills
 * the inter-trigger time, probability and maximum expressions only for nodes that exist.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventEscalation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("rawtypes")
class StartEventEscalationReader extends StartEventReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new StartEventEscalation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		DataElement startData = dataElement.find("startEventEscalation");
		StartEventEscalation escalation = (StartEventEscalation) element;

		// Without escalationCode the event keeps its code; an empty value is still stored, unlike
		// the error reader's fault name.
		if (startData.getAttributes().containsKey("escalationCode"))
		{
			escalation.setEscalationCode((String) startData.getAttributes().get("escalationCode"));
		}
		escalation.setPriority(readPriority(startData));
		// isInterrupting is parsed ignoring case, so only true gives true; when the attribute is
		// absent the flag is left untouched.
		final String interrupting = (String) startData.getAttributes().get("isInterrupting");
		if (interrupting != null)
		{
			escalation.setInterrupting(Boolean.parseBoolean(interrupting));
		}

		DataElement interTriggerTime = startData.find("interTriggerTime");
		if (interTriggerTime != null)
		{
			ExpressionSerializer.readExpression(interTriggerTime, escalation.getInterTriggerTime(), args.getCommands());
		}
		DataElement interTriggerProbability = startData.find("interTriggerProbability");
		if (interTriggerProbability != null)
		{
			ExpressionSerializer.readExpression(interTriggerProbability, escalation.getInterTriggerProbability(), args.getCommands());
		}
		// The interTriggerMax node fills the trigger count expression, as in the conditional start
		// event reader.
		DataElement interTriggerMax = startData.find("interTriggerMax");
		if (interTriggerMax != null)
		{
			ExpressionSerializer.readExpression(interTriggerMax, escalation.getTriggerCount(), args.getCommands());
		}
	}

}
