/*
 * Two JUnit scenarios check how a calendar schedule on a resource drives the time that resource
 * accumulates as available and unavailable. Each scenario builds a Model and CalendarEvents driven
 * by recurrence rules, collects the events in a Schedule attached to a Worker resource inside a
 * Process, runs an Executive for a fixed span and asserts the worker's totals. The flexi-time
 * scenario also sends tokens through a task, with a listener that checks when each token starts.
 * In that scenario a nested expression supplies a growing start offset to the work event, keeping
 * its counter in a static field.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.CodeTimeSpanExpression;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.ITaskEventListener;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.Assert;
import junit.framework.TestCase;

public class SampleResourceSchedule extends TestCase {

	public SampleResourceSchedule(String methodName) {
		super(methodName);
	}

	/**
	 * Sets up 8-hour days from 09:00, a daily one-hour break at 12:30 and one-day Saturday and
	 * Sunday events, all anchored at 1 January 2008 and run for 31 days with a single worker.
	 */
	public void test35HourWorkingWeek() throws NameAlreadyExistException, ParseException, SimulationException {
		Model model = new Model();
		model.getLogger().setTraceLevel(4);
		Calendar startTime = new GregorianCalendar(2008, Calendar.JANUARY, 1, 0, 0, 0);
		TimeSpan workDay = new TimeSpan(0, 8, 0, 0);
		TimeSpan breakTime = new TimeSpan(0, 1, 0, 0);
		TimeSpan weekend = new TimeSpan(1, 0, 0, 0);

		CalendarEvent workCycle = new CalendarEvent(model, startTime.getTime(), workDay,
				new RecurrenceRule(model, "FREQ=DAILY;BYHOUR=9;BYMINUTE=0"));
		CalendarEvent breakCycle = new CalendarEvent(model, startTime.getTime(), breakTime,
				new RecurrenceRule(model, "FREQ=DAILY;BYHOUR=12;BYMINUTE=30"));
		CalendarEvent weekEndCycle = new CalendarEvent(model, startTime.getTime(), weekend,
				new RecurrenceRule(model, "FREQ=DAILY;BYDAY=SA,SU;BYHOUR=0;BYMINUTE=0"));

		// Only the break and weekend events are flagged as unscheduled time; the work event is
		// left unflagged, so the schedule mixes both kinds of period.
		breakCycle.isUnScheduledTime(true);
		weekEndCycle.isUnScheduledTime(true);

		// Each event gets a distinct priority from 0 to 2; the daily break rule also fires on
		// Saturdays and Sundays, so break and weekend periods overlap there.
		workCycle.setPriority(0);
		breakCycle.setPriority(1);
		weekEndCycle.setPriority(2);

		// The model calendar starts at the same instant as the three events.
		model.setCalendar(new GregorianCalendar(2008, Calendar.JANUARY, 1, 0, 0, 0));
		model.getModelOptions().setTimeUnits(4);

		Process process = new Process(model, "Process");
		Schedule schedule = new Schedule();
		schedule.add(workCycle);
		schedule.add(breakCycle);
		schedule.add(weekEndCycle);

		Resource worker = new Resource(process, "Worker");
		worker.setQuantity(1);
		worker.setSchedule(schedule);

		Executive executive = new Executive(model);
		// The run length is 31 days, expressed as a TimeSpan of days.
		executive.run(new CodeTimeSpanExpression(new TimeSpan(31, 0, 0, 0)));

		System.out.println("Time    : " + model.getCurrentTime());
		System.out.println("Start   : " + model.getCalendar().getTime().toString());
		System.out.println("Finish  : " + executive.getCurrentCalendar().getTime().toString());
		System.out.println(worker.getTotalTimeAvailable());
		System.out.println(worker.getTotalTimeUnAvailable());
		// The two asserted totals add up to 744, which is 31 × 24, so together they cover the
		// whole 31-day run for the one worker unit.
		assertTrue(worker.getTotalTimeAvailable() == 161);
		assertTrue(worker.getTotalTimeUnAvailable() == 583);
	}

	/**
	 * A single daily 8-hour shift from 09:00 with a computed start offset serves eight worker
	 * units and eight tokens over a one-day run.
	 */
	public void testFlexiTime() throws ParseException, NameAlreadyExistException, SimulationException, ScriptCompileException {
		Model model = new Model();
		model.getLogger().setTraceLevel(4);
		Calendar startTime = new GregorianCalendar(2008, Calendar.JANUARY, 1, 0, 0, 0);
		TimeSpan workDay = new TimeSpan(0, 8, 0, 0);

		CalendarEvent workCycle = new CalendarEvent(model, startTime.getTime(), workDay,
				new RecurrenceRule(model, "FREQ=DAILY;BYHOUR=9;BYMINUTE=0"));
		// The offset expression is evaluated again each time an offset is needed, giving 0, then
		// 0.1, then 0.2 and so on, so the start is not fixed.
		workCycle.getStartTimeOffset().setExpression(new CodeOffsetExpression());

		model.setCalendar(new GregorianCalendar(2008, Calendar.JANUARY, 1, 0, 0, 0));
		model.getModelOptions().setTimeUnits(4);

		Process process = new Process(model, "Process");

		ProcessInput input = new ProcessInput(process, "processInput");
		ProcessOutput output = new ProcessOutput(process, "processOutput");

		TokenType tokens = new TokenType(process, "tokens");
		tokens.setProcessInput(input);
		// Zero inter-arrival time with a cap of 8 releases all eight tokens together, matching the
		// worker quantity of 8.
		tokens.getInterArrivalTime().setExpression(0.0);
		tokens.getMaxNumberOfTokens().setExpression(8.0);

		Schedule schedule = new Schedule();
		schedule.add(workCycle);

		Resource worker = new Resource(process, "Worker");
		worker.setQuantity(8);
		worker.setSchedule(schedule);

		TaskMultiCycle task = new TaskMultiCycle(process, "Task");
		task.getCycles().create("Processing", 8.0);
		task.getResourceRule().setResource(worker);
		// The task's resource rule refers to the Worker resource by name as well as by object.
		task.getResourceRule().setResourceExpression(new ResourceReferenceExpression("Worker", 1));

		task.getTaskEventManager().addTaskEventListener(new ITaskEventListener() {
			
			// Starts at 9.0, the 09:00 start of the shift, and grows by 0.1 on every token start,
			// in step with the offsets the expression hands out.
			private double expectedTime = 9.0;
			
			@Override
			public void onTokenAbandoned(Token token) {
			}
			
			@Override
			public void onTokenArrived(Token token) {
			}
			
			@Override
			public void onTokenCompleted(Token token) {
			}
			
			@Override
			public void onTokenStarted(Token token) {
				token.getModel().getLogger().traceInfo(
						token.getLocation(), 
						MessageFormat.format("Tokens \"{0}\" started at \"{1}\"", new Long(token.getId()), token.getModel().getExecutive().getCurrentCalendar().getTime().toString()));
				// A tolerance of 1e-7 absorbs the rounding that builds up from adding 0.1
				// repeatedly in floating point.
				Assert.assertEquals(expectedTime, token.getModel().getCurrentTime(), 0.0000001);
				expectedTime += 0.1;
			}
			
			@Override
			public void onTokenTerminated(Token token) {
			}
			
			@Override
			public void onTokenWaitingForResourceStarted(Token token) {
			}
		});

		SequenceFlow.create(input, task);
		SequenceFlow.create(task, output);

		Executive executive = new Executive(model);
		executive.run(new CodeTimeSpanExpression(new TimeSpan(1, 0, 0, 0)));

		System.out.println("Time    : " + model.getCurrentTime());
		System.out.println("Start   : " + model.getCalendar().getTime().toString());
		System.out.println("Finish  : " + executive.getCurrentCalendar().getTime().toString());
		System.out.println(worker.getTotalTimeAvailable());
		System.out.println(worker.getTotalTimeUnAvailable());
		// 64 is 8 workers × 8 hours and 128 is 8 × 16, so the two totals cover 8 × 24 for the
		// one-day run; all eight tokens must also finish.
		assertTrue(worker.getTotalTimeAvailable() == 64);
		assertTrue(worker.getTotalTimeUnAvailable() == 128);
		assertTrue(process.getNumberOfProcessesCompleted() == 8);
	}

	/**
	 * Supplies the work event's start offset and returns a larger value on each evaluation.
	 */
	private static class CodeOffsetExpression extends CodeExpression {

		/**
		 * Static, so every instance shares one sequence, and it keeps counting for as long as the
		 * class stays loaded.
		 */
		private static double nextOffset;

		static {
			nextOffset = 0;
		}

		@Override
		protected CodeExpressionResult evaluate(ExpressionContext context) {

			// The result is built before the increment, so the first call returns 0 and each later
			// call returns 0.1 more than the call before it.
			CodeExpressionResult result = CodeExpressionResult.create(nextOffset);

			nextOffset += 0.1;

			return result;
		}

		@Override
		public String toString() {
			return null;
		}
	}
}
