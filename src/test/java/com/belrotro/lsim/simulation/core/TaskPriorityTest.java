package com.belrotro.lsim.simulation.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A freed resource goes to the waiting request of the higher task priority, not to the one that
 * asked first.
 */
public class TaskPriorityTest
{
	@Test
	public void freedResourceGoesToTheTaskOfHigherPriority() throws Exception
	{
		Model model = new Model();
		Process process = new Process(model, "process");
		Resource clerk = new Resource(process, "Clerk");
		clerk.setQuantity(1);
		// Low tokens at 0 (holds the clerk 0-5) and 1; the high token asks at 2.
		Task low = task(process, "low", 1, clerk);
		TokenType lowTokens = new TokenType(process, "lowTokens");
		lowTokens.getMaxNumberOfTokens().setExpression(2.0);
		lowTokens.setStartElement(start(process, "lowStart", low));
		Task high = task(process, "high", 5, clerk);
		TokenType highTokens = new TokenType(process, "highTokens");
		highTokens.getMaxNumberOfTokens().setExpression(1.0);
		highTokens.getFirstArrivalAt().setExpression(2.0);
		highTokens.setStartElement(start(process, "highStart", high));

		new Executive(model).run(12.0);

		// At 5 the high token gets the clerk (done at 10); the second low one waits until 10.
		assertEquals(1, high.getNumberOfTokensCompleted());
		assertEquals(1, low.getNumberOfTokensCompleted());
	}

	private static Task task(Process process, String name, int priority, Resource clerk) throws Exception
	{
		Task task = new Task(process, name);
		task.getTaskTime().setExpression(5.0);
		task.setPriority(priority);
		task.getResourceRule().setResource(clerk);
		task.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Clerk", 1));
		SequenceFlow.create(task, new EndEvent(process, name + "End"));
		return task;
	}

	private static StartEvent start(Process process, String name, Task task) throws Exception
	{
		StartEvent start = new StartEvent(process, name);
		SequenceFlow.create(start, task);
		return start;
	}
}
