package com.belrotro.lsim.simulation.core;

import static org.junit.Assert.assertEquals;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.CodeTimeSpanExpression;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Models built in code whose tasks need one unit of a resource: the waiting, costs, shifts and
 * priorities of the requests are checked against figures worked out by hand.
 */
public class TaskResourcesTest
{
	/**
	 * Set by build for the tests to read.
	 */
	private Process process;
	private Task task;
	private Resource worker;

	/**
	 * Builds start, task and end, the task taking the given time with one worker; tokens arrive
	 * at the interval up to the count.
	 */
	private Model build(double taskTime, double interval, int count) throws Exception
	{
		Model model = new Model();
		process = new Process(model, "P");
		ProcessInput in = new ProcessInput(process, "in");
		ProcessOutput out = new ProcessOutput(process, "out");
		StartEvent start = new StartEvent(process, "start");
		task = new Task(process, "T");
		task.getTaskTime().setExpression(taskTime);
		worker = new Resource(process, "Worker");
		worker.setQuantity(1);
		task.getResourceRule().setResource(worker);
		// The task gets both the resource and a reference to it by name, asking for one unit.
		task.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Worker", 1));
		EndEvent end = new EndEvent(process, "end");
		TokenType type = new TokenType(process, "tok");
		type.setProcessInput(in);
		type.getInterArrivalTime().setExpression(interval);
		type.getMaxNumberOfTokens().setExpression((double) count);
		SequenceFlow.create(in, start);
		SequenceFlow.create(start, task);
		SequenceFlow.create(task, end);
		SequenceFlow.create(end, out);
		return model;
	}

	/** Five tokens two minutes apart wait 0, 2, 4, 6 and 8 minutes for a task of 4: 20 over 20. */
	@Test
	public void timeAveragesWeighEachPeriodWithTheLevelInForce() throws Exception
	{
		Model model = build(4, 2, 5);
		new Executive(model).run(100.0);
		// Arrivals 0, 2, 4, 6, 8 start at 0, 4, 8, 12, 16 and end at 20: waits of 0+2+4+6+8 = 20
		// over 20 give 1. Times in the process of 4+6+8+10+12 = 40 over 20 give 2.
		assertEquals(1.0, task.getAverageNumberOfTokensWaitingForResource(), 1e-9);
		assertEquals(2.0, process.getAverageNumber(), 1e-9);
	}

	@Test
	public void resourceTimeCostFollowsTheBusyTimeOfAPlainTask() throws Exception
	{
		Model model = build(4, 2, 5);
		worker.getTimeCost().setExpression(1.5);
		new Executive(model).run(100.0);
		// Five tasks of 4 make 20 busy; 20 x 1.5 = 30.
		assertEquals(20.0, worker.getTotalTimeBusy(), 1e-9);
		assertEquals(30.0, worker.getTotalTimeCost(), 1e-9);
	}

	/**
	 * The worker is on duty 09:00-17:00. The token arriving at 16:00 is interrupted at 17:00 and
	 * done at 10:00 the next day; the off-duty hours count as unavailable.
	 */
	@Test
	public void workInterruptedAtTheEndOfAShiftGoesOnWhenItStartsAgain() throws Exception
	{
		Model model = build(2, 16, 2);
		// The run starts at midnight, so the first token waits until the shift opens at 09:00.
		model.setCalendar(new GregorianCalendar(2008, Calendar.JANUARY, 1, 0, 0, 0));
		model.getModelOptions().setTimeUnits(4);
		Schedule schedule = new Schedule();
		schedule.add(new CalendarEvent(model, model.getCalendar().getTime(), new TimeSpan(0, 8, 0, 0),
				new RecurrenceRule(model, "FREQ=DAILY;BYHOUR=9;BYMINUTE=0")));
		worker.setSchedule(schedule);
		// A run of two days.
		new Executive(model).run(new CodeTimeSpanExpression(new TimeSpan(2, 0, 0, 0)));
		assertEquals(2, task.getNumberOfTokensCompleted());
		// Each token counts its 2 once: 00:00 arrival works 09:00-11:00; 16:00 arrival works
		// 16:00-17:00 and 09:00-10:00. The night between does not count as busy.
		assertEquals(4.0, task.getTotalTimeBusy(), 1e-9);
		assertEquals(4.0, worker.getTotalTimeBusy(), 1e-9);
		// Two shifts of 8 on duty and the other 32 off: 16 + 32 = 48, the two days of the run.
		assertEquals(16.0, worker.getTotalTimeAvailable(), 1e-9);
		assertEquals(32.0, worker.getTotalTimeUnAvailable(), 1e-9);
	}

	/** A freed resource goes to the waiting request of the higher task priority, not the earlier. */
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
		// Priority 5 against the low task's 1; the assertions show the larger number wins the
		// freed clerk.
		Task high = task(process, "high", 5, clerk);
		TokenType highTokens = new TokenType(process, "highTokens");
		highTokens.getMaxNumberOfTokens().setExpression(1.0);
		highTokens.getFirstArrivalAt().setExpression(2.0);
		highTokens.setStartElement(start(process, "highStart", high));

		// The run stops at 12, before the second low token, which starts at 10, can finish at 15.
		// So the counts show who took the clerk at 5.
		new Executive(model).run(12.0);

		// At 5 the high token gets the clerk (done at 10); the second low one waits until 10.
		assertEquals(1, high.getNumberOfTokensCompleted());
		assertEquals(1, low.getNumberOfTokensCompleted());
	}

	/** A token's busy time in a cycle of 3 of a multi-cycle task is 3. */
	@Test
	public void tokenBusyTimeOfACycleIsItsCycleTime() throws Exception
	{
		Model model = new Model();
		Process process = new Process(model, "P");
		ProcessInput in = new ProcessInput(process, "in");
		TaskMultiCycle cycled = new TaskMultiCycle(process, "M");
		cycled.getCycles().create("c0", 3.0);
		EndEvent end = new EndEvent(process, "end");
		TokenType type = new TokenType(process, "tok");
		type.setProcessInput(in);
		type.getMaxNumberOfTokens().setExpression(1.0);
		SequenceFlow.create(in, cycled);
		SequenceFlow.create(cycled, end);
		SequenceFlow.create(end, new ProcessOutput(process, "out"));
		new Executive(model).run(100.0);
		// Index 0 is the first cycle, c0, whose time of 3 the token's busy time must equal.
		assertEquals(3.0, cycled.getTokenCollection().get(0).getTotalTimeBusy(0), 1e-9);
	}

	/**
	 * Each task takes 5, asks for one Clerk and has its own end event, named after it so that
	 * names stay unique.
	 */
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
