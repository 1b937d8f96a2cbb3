package com.belrotro.lsim.simulation.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A task's detective and corrective controls get each token the task is done with, and the token
 * goes on once they are all through.
 */
public class TaskControlsTest
{
	/**
	 * Two tokens, 2 apart, through a task of 1 whose risk always does a damage of 100: the review
	 * takes a quarter off each damage, and the rework of 0.5 holds each token back by 0.5.
	 */
	@Test
	public void detectiveAndCorrectiveControlsGetEachTokenLeavingTheTask() throws Exception
	{
		Model model = new Model();
		Process process = new Process(model, "P");
		ProcessInput in = new ProcessInput(process, "in");
		ProcessOutput out = new ProcessOutput(process, "out");
		StartEvent start = new StartEvent(process, "start");
		Task task = new Task(process, "Work");
		task.getTaskTime().setExpression(1.0);
		Risk risk = new Risk(process, "Fraud");
		// An occurrence of 1 makes the risk strike every token, so the damage totals are exact.
		risk.getOccurrence().setExpression(1.0);
		risk.getDamageAmount().setExpression(100.0);
		task.getRisks().add(risk);
		Control review = new Control(process, "Review");
		review.getEffectiveness().setExpression(1.0);
		// A quarter of each damage of 100: 25 per token, 50 over the two tokens.
		review.getRiskDamageReduction().setExpression(0.25);
		review.getRisks().add(risk);
		Control fix = new Control(process, "Fix");
		fix.setControlType(0);
		// The control's own task: the 0.5 that holds each token back.
		new Task(fix, "Rework").getTaskTime().setExpression(0.5);
		task.getControls().add(review);
		task.getControls().add(fix);
		EndEvent end = new EndEvent(process, "end");
		TokenType type = new TokenType(process, "tok");
		type.setProcessInput(in);
		// Tokens 2 apart with a task of 1 plus 0.5 never queue, so each token's time is the same.
		type.getInterArrivalTime().setExpression(2.0);
		type.getMaxNumberOfTokens().setExpression(2.0);
		SequenceFlow.create(in, start);
		SequenceFlow.create(start, task);
		SequenceFlow.create(task, end);
		SequenceFlow.create(end, out);
		new Executive(model).run(100.0);
		assertEquals(50.0, review.getTotalAmountOfDamageReduction(), 1e-9);
		// Two damages of 100, less the 50 taken off: 200 - 50 = 150.
		assertEquals(150.0, risk.getTotalAmountOfDamages(), 1e-9);
		assertEquals(2, end.getNumberCompleted());
		// Task time 1 plus the rework of 0.5.
		assertEquals(1.5, process.getAverageTime(), 1e-9);
	}
}
