/*
 * Holds a task name and a CodeTaskPropertyRefExpression. When execute runs, it looks the name up
 * among the model's elements and binds the task it finds to the expression. The lookup happens
 * when execute is called, not when the command is constructed.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeTaskPropertyRefExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

class CodeTaskPropertyRefExpressionPostLoadCommand extends PostLoadCommand
{
	private Model model;
	private String taskName;
	private CodeTaskPropertyRefExpression expression;

	CodeTaskPropertyRefExpressionPostLoadCommand(Element element, DataElement dataElement, Model model, String taskName, CodeTaskPropertyRefExpression expression)
	{
		super(element, dataElement);
		this.model = model;
		this.taskName = taskName;
		this.expression = expression;
	}

	/**
	 * Looks up the named task in the model and sets it on the expression.
	 * An error is logged if the task cannot be found.
	 */
	@Override
	public void execute() throws NameAlreadyExistException
	{
		Task task = (Task) model.getElements().find(this.taskName);
		// The task is set before the null check, so a name that is not found leaves the expression
		// holding null and only logs an error.
		this.expression.setTask(task);
		if (task == null)
		{
			model.getLogger().traceError("Failed to set the task to a CodeTaskPropertyRefExpression. Could not locate the task named \"{0}\" in the model.", new Object[] {taskName});
		}
	}
}
