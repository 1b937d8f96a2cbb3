/*
 * Rebuilds a SendTask from the data tree. After the base element read, read takes these from the
 * nested sendTask node: the task time expression, the enter and leave statement lists, the
 * resource rule, the intermediate events and both loop settings. It then takes priority and
 * activity marker from that node's attributes. Risks and controls are stored by name, so each one
 * becomes a queued command holding the task and the name, not a direct link.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class SendTaskReader extends ElementReader
{

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new SendTask(parent, name);
	}

	@Override
	public void read(com.belrotro.lsim.simulation.serialization.common.DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		SendTask sendTask = (SendTask) element;
		com.belrotro.lsim.simulation.serialization.common.DataElement taskData = dataElement.find("sendTask");
		ExpressionSerializer.readExpression(taskData.find("taskTime"), sendTask.getTaskTime(), args.getCommands());
		StatementListWriter.readStatements(taskData.find("tokenEnterStatements"), element.getModel(), sendTask.getTokenEnterStatements(), args.getCommands());
		StatementListWriter.readStatements(taskData.find("tokenLeaveStatements"), element.getModel(), sendTask.getTokenLeaveStatements(), args.getCommands());
		// Risks and controls are looked up on the outer element node, not on the sendTask node,
		// under element.SendTask.risks and element.SendTask.controls.
		readRisks(dataElement, sendTask, args.getCommands());
		readControls(dataElement, sendTask, args.getCommands());
		ResourceRuleReader.readResourceRule(element.getModel(), taskData.find("resourceRule"), sendTask.getResourceRule(), args.getCommands());
		IntermediateEventWriter.readIntermediateEvents(taskData.find("intermediateEvents"), sendTask.getIntermediateEvents(), element, args.getCommands());
		StandardLoopWriter.readStandardLoopInfo(taskData.find("standardLoopInfo"), sendTask.getStandardLoopInfo(), element, args.getCommands());
		MultiInstanceLoopWriter.readMultiInstanceLoopInfo(taskData.find("multiInstanceLoopInfo"), sendTask.getMultiInstanceLoopInfo(), element, args.getCommands());
		// Priority is optional; without the attribute the task keeps whatever priority it had
		// after construction.
		if (taskData.getAttributes().containsKey("priority"))
		{
			sendTask.setPriority(Integer.parseInt((String) taskData.getAttributes().get("priority")));
		}
		// activityMarker goes to ActivityMarker.parse even when the attribute is absent, so that
		// method's handling of null decides the marker.
		sendTask.setActivityMarker(ActivityMarker.parse((String) taskData.getAttributes().get("activityMarker")));
	}

	/**
	 * Queues a RiskPostLoadCommand for each child's name attribute, in order; with no risks node
	 * nothing is queued.
	 */
	private void readRisks(DataElement dataElement, SendTask task, ArrayList commands)
	{
		DataElement elem = dataElement.find("element.SendTask.risks");
		if (elem != null)
		{
			for (int i = 0; i < elem.getDataElements().size(); i++)
			{
				DataElement riskEl = (DataElement) elem.getDataElements().get(i);
				commands.add(new RiskPostLoadCommand(task, (String) riskEl.getAttributes().get("name"), null));
			}
		}
	}

	/**
	 * Queues a TaskControlCommand for each child's name attribute, in order; with no controls node
	 * nothing is queued.
	 */
	private void readControls(DataElement dataElement, SendTask task, ArrayList commands)
	{
		DataElement elem = dataElement.find("element.SendTask.controls");
		if (elem != null)
		{
			for (int i = 0; i < elem.getDataElements().size(); i++)
			{
				DataElement contEl = (DataElement) elem.getDataElements().get(i);
				commands.add(new TaskControlCommand(task, (String) contEl.getAttributes().get("name"), null));
			}
		}
	}

}
