/*
 * Builds a single process that chains input, start event, a one-cycle task, end event and output
 * with sequence flows. Tokens of one type are fed into it, with inter-arrival times drawn from a
 * user-defined discrete integer distribution. The test runs the executive without a practical time
 * bound and asserts that the task received exactly the 10000 tokens the type is capped at.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerDiscrete;
import com.belrotro.lsim.simulation.random.UserDistributionIntegerEntry;

import java.text.ParseException;
import java.util.GregorianCalendar;

public class SampleUserDistribution extends junit.framework.TestCase {

	public void testUserDistribution() throws NameAlreadyExistException, SimulationException, ScriptCompileException,
			ParseException {

		// Create model
		Model model = new Model();
		// GregorianCalendar months count from zero, and the hour, minute and second fields are all
		// zero, so the model calendar starts at midnight.
		GregorianCalendar calendar = new GregorianCalendar(2008, 0, 7, 0, 0, 0);

		model.getModelOptions().setTimeUnits(4);
		model.setCalendar(calendar);

		// Create a process
		Process process = new Process(model, "Process");

		// Create a process input
		ProcessInput input = new ProcessInput(process, "ProcessInput");

		// Create a start event
		StartEvent start = new StartEvent(process, "StartEvent");

		// Create a task
		TaskMultiCycle task = new TaskMultiCycle(process, "Task");
		task.getCycles().create("cycle", 1);
		// The task's capacity equals the token cap set on the token type below, so it is never
		// smaller than the number of tokens the run can create.
		task.getTokenCollection().setCapacity(10000);

		// Create an end event
		EndEvent end = new EndEvent(process, "EndEvent");

		// Create a process output
		ProcessOutput output = new ProcessOutput(process, "ProcessOutput");

		// Connect the process items together
		@SuppressWarnings("unused")
		SequenceFlow flow = SequenceFlow.create(input, start);
		// The same variable is reassigned for each link, because only creating the flows matters.
		// Together they chain input, start, task, end and output in that order.
		flow = SequenceFlow.create(start, task);
		flow = SequenceFlow.create(task, end);
		flow = SequenceFlow.create(end, output);

		// Create a token type
		TokenType tt = new TokenType(process, "tokens");
		// Caps generation at 10000 tokens, the exact count the final assertion checks against the
		// task.
		tt.getMaxNumberOfTokens().setExpression(10000);

		// Clear default first arrival time
		tt.getFirstArrivalAt().clear();

		// Associate the process input with the token type
		tt.setProcessInput(input);

		UserDistributionIntegerDiscrete userDist = new UserDistributionIntegerDiscrete(tt);

		// Add intervals
		userDist.add(new UserDistributionIntegerEntry(10, 20));
		userDist.add(new UserDistributionIntegerEntry(20, 40));
		userDist.add(new UserDistributionIntegerEntry(30, 60));
		userDist.add(new UserDistributionIntegerEntry(40, 30));
		userDist.add(new UserDistributionIntegerEntry(50, 50));

		// The distribution holding the five entries above becomes the type's inter-arrival time
		// expression, so the gaps between arrivals come from it.
		tt.getInterArrivalTime().setExpression(userDist);

		// Run the simulation
		Executive executive = new Executive(model);
		// Long.MAX_VALUE, the largest long, is passed as the run limit, so time imposes no
		// practical bound and the token cap decides how many tokens arrive.
		executive.run(Long.MAX_VALUE);

		// Assert
		assertTrue(task.getNumberOfTokensArrived() == 10000);
	}

}
