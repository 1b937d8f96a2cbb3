package com.belrotro.lsim.simulation.serialization.bpmn;

import static org.junit.Assert.assertEquals;

import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.StartEventError;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * Runs small BPMN files (in the test resources) in which a boundary event on a sub-process
 * catches what the sub-process throws, and checks that the token goes on by the boundary path.
 */
public class BoundaryEventBpmnTest
{
	@Test
	public void errorCaughtOnSubProcessGoesOnByTheBoundaryPath() throws Exception
	{
		Process process = run(getClass().getResourceAsStream("/boundary-error.bpmn"), "Repairs");
		assertEquals(1, ((Task) process.getElements().find("Fix")).getNumberOfTokensCompleted());
	}

	@Test
	public void escalationOnSubProcessInterruptsItAndGoesOnByTheBoundaryPath() throws Exception
	{
		Process process = run(getClass().getResourceAsStream("/boundary-escalation.bpmn"), "Claims");
		Task skipped = (Task) ((Process) process.getElements().find("Assess")).getElements().find("Continue");
		assertEquals(0, skipped.getNumberOfTokensCompleted());
		assertEquals(1, ((Task) process.getElements().find("Senior")).getNumberOfTokensCompleted());
	}

	/** The escalation thrown by an end event of the sub-process is caught in the same way. */
	@Test
	public void escalationEndEventCaughtOnSubProcessGoesOnByTheBoundaryPath() throws Exception
	{
		// An end event has no outgoing flow, so the flow from RaiseEsc on to Continue is removed.
		// Both replacements must match the resource text exactly, or the file runs unchanged.
		String text = new String(getClass().getResourceAsStream("/boundary-escalation.bpmn").readAllBytes(), "UTF-8")
				.replace("intermediateThrowEvent", "endEvent").replace("<sequenceFlow id=\"L2\" sourceRef=\"RaiseEsc\" targetRef=\"Continue\"/>", "");
		Process process = run(new ByteArrayInputStream(text.getBytes("UTF-8")), "Claims");
		assertEquals(1, ((Task) process.getElements().find("Senior")).getNumberOfTokensCompleted());
	}

	/**
	 * An event sub-process of Attempt whose error start names the error starts once for it, though
	 * the boundary event beside it catches every error.
	 */
	@Test
	public void namedErrorStartsItsEventSubProcessOnceBesideACatchAllBoundary() throws Exception
	{
		// Removing errorRef makes the boundary event catch every error. String.replace changes
		// every closing subProcess tag, so this relies on Attempt's being the only one in the
		// file.
		String text = new String(getClass().getResourceAsStream("/boundary-error.bpmn").readAllBytes(), "UTF-8")
				.replace("attachedToRef=\"Attempt\"><errorEventDefinition errorRef=\"Broken\"/>", "attachedToRef=\"Attempt\"><errorEventDefinition/>")
				.replace("</subProcess>", "<subProcess id=\"OnBroken2\" triggeredByEvent=\"true\"><startEvent id=\"Caught\"><errorEventDefinition errorRef=\"Broken\"/></startEvent>"
						+ "<task id=\"Log\"/><endEvent id=\"Logged\"/><sequenceFlow id=\"E1\" sourceRef=\"Caught\" targetRef=\"Log\"/>"
						+ "<sequenceFlow id=\"E2\" sourceRef=\"Log\" targetRef=\"Logged\"/></subProcess></subProcess>");
		// The handler is a child of Attempt, found by its new id.
		Process handler = (Process) ((Process) run(new ByteArrayInputStream(text.getBytes("UTF-8")), "Repairs").getElements().find("Attempt")).getElements().find("OnBroken2");
		assertEquals("Broken", ((StartEventError) handler.getElements().find("Caught")).getFaultName());
		// Exactly one arrival: the named error starts the handler once, and the catch-all boundary
		// does not start it again.
		assertEquals(1, ((Task) handler.getElements().find("Log")).getNumberOfTokensArrived());
	}

	/** A cancel end event in Attempt that no boundary event catches lets the repair go on after it. */
	@Test
	public void uncaughtCancelGoesOnAfterTheSubProcess() throws Exception
	{
		// The error end becomes a cancel end. The flow that went to Worked now goes to Fix, so Fix
		// is reached only if the token goes on after Attempt.
		String text = new String(getClass().getResourceAsStream("/boundary-error.bpmn").readAllBytes(), "UTF-8")
				.replace("<endEvent id=\"Failed\"><errorEventDefinition errorRef=\"Broken\"/></endEvent>", "<endEvent id=\"Failed\"><cancelEventDefinition/></endEvent>")
				.replace("targetRef=\"Worked\"", "targetRef=\"Fix\"");
		Process process = run(new ByteArrayInputStream(text.getBytes("UTF-8")), "Repairs");
		assertEquals(1, ((Task) process.getElements().find("Fix")).getNumberOfTokensCompleted());
	}

	/** Loads the file, runs its scenario S once and returns the named process. */
	private Process run(InputStream file, String processName) throws Exception
	{
		Experiment experiment = new Experiment();
		// The stream is closed even if deserialize throws.
		try (InputStream in = file)
		{
			new Formatter().deserialize(experiment, in);
		}
		// The scenario is applied to, and run on, this copy of the model.
		Model model = experiment.copyModel();
		Scenario scenario = experiment.getScenarios().find("S");
		Executive executive = new Executive(model);
		// The time unit and the parameters are set on the model before initialize, and initialize
		// comes before the run.
		model.getModelOptions().setTimeUnits(scenario.getBaseTimeUnit());
		scenario.getPAFParameters().apply(model);
		executive.initialize();
		executive.run(scenario.getParameters().getDuration());
		return (Process) model.getElements().find(processName);
	}
}
