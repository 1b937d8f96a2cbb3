/*
 * Rebuilds a conditional start event from the node named by elementName, which is
 * startEventConditional unless the second constructor sets another name. read sets the priority
 * and interrupting flag and fills the time and rule expressions. It fills the inter-trigger time,
 * probability and maximum only when their nodes exist. The token type is kept by name and set by a
 * nested post-load command that looks it up among the elements of the event's container.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.StartEventConditional;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("rawtypes")
class StartEventConditionalReader extends StartEventReader
{

	private String elementName = "startEventConditional";

	public StartEventConditionalReader()
	{
		super();
	}

	/**
	 * Lets the same reading logic serve data stored under another node name.
	 */
	public StartEventConditionalReader(String elementName)
	{
		super();
		this.elementName = elementName;
	}

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new StartEventConditional(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		StartEventConditional start = (StartEventConditional) element;
		DataElement startData = dataElement.find(elementName);
		String tokenType = (String) startData.getAttributes().get("tokenType");
		// The token type is not set here; the queued command sets it when that command is
		// executed.
		args.getCommands().add(new StartEventConditionalReaderPostLoadCommand(element, tokenType, null));
		start.setPriority(readPriority(startData));
		// isInterrupting is optional. When it is absent the flag keeps its constructed value; any
		// text other than true, ignoring case, gives false.
		final String interrupting = (String) startData.getAttributes().get("isInterrupting");
		if (interrupting != null)
		{
			start.setInterrupting(Boolean.parseBoolean(interrupting));
		}
		ExpressionSerializer.readExpression(startData.find("time"), start.getTime(), args.getCommands());
		ExpressionSerializer.readExpression(startData.find("rule"), start.getRule(), args.getCommands());
		DataElement interTriggerTime = startData.find("interTriggerTime");
		if (interTriggerTime != null)
		{
			ExpressionSerializer.readExpression(interTriggerTime, start.getInterTriggerTime(), args.getCommands());
		}
		DataElement interTriggerProbability = startData.find("interTriggerProbability");
		if (interTriggerProbability != null)
		{
			ExpressionSerializer.readExpression(interTriggerProbability, start.getInterTriggerProbability(), args.getCommands());
		}
		DataElement interTriggerMax = startData.find("interTriggerMax");
		if (interTriggerMax != null)
		{
			// interTriggerMax fills the event's trigger count expression.
			ExpressionSerializer.readExpression(interTriggerMax, start.getTriggerCount(), args.getCommands());
		}
	}

	private static class StartEventConditionalReaderPostLoadCommand extends PostLoadCommand
	{

		private String tokenType;

		StartEventConditionalReaderPostLoadCommand(Element element, String tokenType, DataElement dataElement)
		{
			super(element, dataElement);
			this.tokenType = tokenType;
		}

		@Override
		public void execute() throws NameAlreadyExistException
		{
			// The name is looked up among the container's elements, and an element with that name
			// that is not a TokenType makes the cast throw ClassCastException.
			TokenType tt = (TokenType) element.getContainer().getElements().find(tokenType);
			getConditional().setTokenType(tt);
		}

		StartEventConditional getConditional()
		{
			return (StartEventConditional) element;
		}
	}
}
