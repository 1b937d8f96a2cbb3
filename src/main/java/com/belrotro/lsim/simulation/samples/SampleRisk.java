/*
 * JUnit scenarios check the Risk elements attached to a multi-cycle task. Each scenario builds a
 * linear flow from process input through a start event, the task and an end event to process
 * output. It then feeds in 1000 tokens spaced 2.0 apart and runs the executive. Afterwards it
 * compares each risk's occurrence rate with its configured probability, and its total damage with
 * occurrences times the fixed damage amount.
 */
package com.belrotro.lsim.simulation.samples;

import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.Risk;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import junit.framework.TestCase;

public class SampleRisk extends TestCase {

	public SampleRisk(String methodName) {
		super(methodName);
	}

	/**
	 * One risk with probability 0.5 and damage 2000 sits on a task that has a single cycle.
	 */
	public void testSample1() throws SimulationException, ScriptCompileException, NameAlreadyExistException {
		Model model = new Model();
		model.getLogger().setTraceLevel(4);

		Process process = new Process(model, "Process");
		ProcessInput processInput = new ProcessInput(process, "Process Input");
		StartEvent start = new StartEvent(process, "start");
		TaskMultiCycle task = new TaskMultiCycle(process, "task multi cycle");
		Risk risk = new Risk(process, "risk");
		EndEvent end = new EndEvent(process, "end");
		ProcessOutput output = new ProcessOutput(process, "Process Output");

		SequenceFlow.create(processInput, start);
		SequenceFlow.create(start, task);
		SequenceFlow.create(task, end);
		SequenceFlow.create(end, output);

		// The cycle lasts 1.0, shorter than the 2.0 gap between arrivals.
		task.getCycles().create("cycle 1", 1.0);
		task.getRisks().add(risk);

		risk.getDamageAmount().setExpression(2000.0);
		risk.getOccurrence().setExpression(0.5);

		TokenType tokens = new TokenType(process, "tokens");
		tokens.setProcessInput(processInput);
		tokens.getInterArrivalTime().setExpression(2.0);
		tokens.getMaxNumberOfTokens().setExpression(1000.0);
		// With the first arrival at 0 and a gap of 2.0, the thousandth token arrives at 999 × 2 =
		// 1998.
		tokens.getFirstArrivalAt().setExpression(0.0);

		Executive executive = new Executive(model);
		// The horizon is Long.MAX_VALUE converted to a double, far beyond the last arrival; the
		// checks below divide occurrences by the 1000 tokens, and the tolerance of 0.05 accepts
		// 450 to 550 occurrences.
		executive.run((double) Long.MAX_VALUE);

		// Check number of occurrences
		assertEquals(risk.getNumberOfOccurrences() / 1000.0, 0.5, 0.05);

		// Check damages
		double totalDamages = risk.getNumberOfOccurrences() * 2000.0;
		// Zero tolerance holds because each occurrence costs the constant 2000, so the total must
		// equal count × 2000 exactly.
		assertEquals(risk.getTotalAmountOfDamages(), totalDamages, 0.0);
	}

	/**
	 * Two risks on the same task, with probabilities 0.4 and 0.6 and damages of 2000 and 3000, are
	 * counted independently.
	 */
	public void testSample2() throws SimulationException, ScriptCompileException, NameAlreadyExistException {
		Model model = new Model();
		model.getLogger().setTraceLevel(4);

		Process process = new Process(model, "Process");
		ProcessInput processInput = new ProcessInput(process, "Process Input");
		StartEvent start = new StartEvent(process, "start");
		TaskMultiCycle task = new TaskMultiCycle(process, "task multi cycle");
		Risk risk1 = new Risk(process, "risk1");
		Risk risk2 = new Risk(process, "risk2");
		EndEvent end = new EndEvent(process, "end");
		ProcessOutput output = new ProcessOutput(process, "Process Output");

		SequenceFlow.create(processInput, start);
		SequenceFlow.create(start, task);
		SequenceFlow.create(task, end);
		SequenceFlow.create(end, output);

		task.getCycles().create("cycle 1", 1.0);
		// Both risks go on the one task, each keeping its own amount and probability.
		task.getRisks().add(risk1);
		task.getRisks().add(risk2);

		risk1.getDamageAmount().setExpression(2000.0);
		risk2.getDamageAmount().setExpression(3000.0);
		risk1.getOccurrence().setExpression(0.4);
		risk2.getOccurrence().setExpression(0.6);

		TokenType tokens = new TokenType(process, "tokens");
		tokens.setProcessInput(processInput);
		tokens.getInterArrivalTime().setExpression(2.0);
		tokens.getMaxNumberOfTokens().setExpression(1000.0);
		tokens.getFirstArrivalAt().setExpression(0.0);

		Executive executive = new Executive(model);
		executive.run((double) Long.MAX_VALUE);

		// Check number of occurrences
		assertEquals(risk1.getNumberOfOccurrences() / 1000.0, 0.4, 0.05);
		// Over 1000 tokens the 0.05 tolerance accepts 550 to 650 occurrences here, and 350 to 450
		// for risk1 above.
		assertEquals(risk2.getNumberOfOccurrences() / 1000.0, 0.6, 0.05);

		// Check damages
		double totalDamagesRisk1 = risk1.getNumberOfOccurrences() * 2000.0;
		assertEquals(risk1.getTotalAmountOfDamages(), totalDamagesRisk1, 0.0);

		double totalDamagesRisk2 = risk2.getNumberOfOccurrences() * 3000.0;
		// As with risk1, the total must equal occurrences × 3000 exactly, since the amount is
		// constant.
		assertEquals(risk2.getTotalAmountOfDamages(), totalDamagesRisk2, 0.0);
	}
}
