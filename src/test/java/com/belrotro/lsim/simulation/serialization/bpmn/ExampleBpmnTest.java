/*
 * Loads example.bpmn, or an edited copy of its text, through Formatter into the shared Experiment
 * and takes its model from copyModel. It then applies the chosen scenario's PAF parameters, runs
 * an Executive for the scenario's duration and inspects the elements or the BPSimData report. The
 * run helper fixes the order: set the model's time units and calendar from the scenario, apply the
 * parameters, initialize, then run. Reports go in three steps: the PAF parameters report the model
 * for replication 0, the scenario reports, and the experiment writes the document. Other tests use
 * condition.bpmn and eventgateway.bpmn from the test resources.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.random.NegExpDistribution;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.random.UniformDistribution;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.scripting.IFunction;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;

import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Loads the README's example (example.bpmn at the repository root) into a model and its
 * scenario, applies the scenario's BPSim parameters and reports a run as BPSimData.
 */
public class ExampleBpmnTest
{
	/**
	 * JUnit makes a new test instance for each test method, so each test starts from an empty
	 * Experiment. The load calls fill it, and the tests look their scenarios up in it.
	 */
	private final Experiment experiment = new Experiment();

	private Model load() throws Exception
	{
		return load("example.bpmn");
	}

	private Model load(String path) throws Exception
	{
		return load(new FileInputStream(path));
	}

	private Model load(InputStream file) throws Exception
	{
		// Try-with-resources closes the caller's stream even when deserialize throws.
		try (InputStream in = file)
		{
			new Formatter().deserialize(experiment, in);
		}
		return experiment.copyModel();
	}

	@Test
	public void exampleLoadsIntoProcessElementsFlowsAndScenario() throws Exception
	{
		Process process = (Process) load().getElements().find("OrderProcess");
		// The kinds and names arrays run in parallel. The exact class is compared, so a subclass
		// would fail.
		Class[] kinds = { StartEvent.class, Task.class, XORSplitJunction.class, Task.class, Task.class,
				XORJoinJunction.class, EndEvent.class };
		String[] names = { "OrderReceived", "CheckOrder", "Approved", "ShipOrder", "RejectOrder", "Done",
				"OrderHandled" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], kinds[i], process.getElements().find(names[i]).getClass());
		// Each row holds a flow id, its source and its destination.
		String[][] flows = { { "F1", "OrderReceived", "CheckOrder" }, { "F2", "CheckOrder", "Approved" },
				{ "F3", "Approved", "ShipOrder" }, { "F4", "Approved", "RejectOrder" }, { "F5", "ShipOrder", "Done" },
				{ "F6", "RejectOrder", "Done" }, { "F7", "Done", "OrderHandled" } };
		for (int i = 0; i < flows.length; i++)
		{
			SequenceFlow flow = (SequenceFlow) process.getElements().find(flows[i][0]);
			assertEquals(flows[i][1], flow.getSource().getName());
			assertEquals(flows[i][2], flow.getDestination().getName());
		}
		// F4 leads to RejectOrder and is the default flow out of the Approved gateway.
		assertTrue(((SequenceFlow) process.getElements().find("F4")).isDefault());
		assertTrue(process.getModel().getElements().find("Clerk") instanceof Resource);

		assertEquals(1, experiment.getScenarios().size());
		Scenario scenario = experiment.getScenarios().find("Baseline");
		assertEquals(2, scenario.getReplications());
		assertEquals(3, scenario.getBaseTimeUnit());
		// GregorianCalendar months count from zero, so the month argument 0 is January.
		assertEquals(new GregorianCalendar(2013, 0, 7, 8, 0, 0).getTime(),
				scenario.getParameters().getStartDateTime().getTime());
		// The duration expression is evaluated only after the time units and the calendar are set
		// from the scenario. It gives 480.0 in the scenario's base unit.
		Model model = process.getModel();
		model.getModelOptions().setTimeUnits(scenario.getBaseTimeUnit());
		model.setCalendar(scenario.getParameters().getStartDateTime());
		assertEquals(480.0, CodeExpressionProxy.evaluate(scenario.getParameters().getDuration(),
				new ExpressionContext(model, null, null, null)).toDouble(), 1e-9);
	}

	@Test
	public void scenarioSetsTheFileValuesAndReportsTheRequestedResults() throws Exception
	{
		Model model = load();
		Scenario scenario = experiment.getScenarios().find("Baseline");
		Executive executive = new Executive(model);
		model.getModelOptions().setTimeUnits(scenario.getBaseTimeUnit());
		model.setCalendar(scenario.getParameters().getStartDateTime());
		// The parameters are applied after the time units and calendar are set, the same order the
		// run helper uses.
		scenario.getPAFParameters().apply(model);

		Process process = (Process) model.getElements().find("OrderProcess");
		Task check = (Task) find(process, "CheckOrder");
		TriangularDistribution checkTime = (TriangularDistribution) function(check.getTaskTime());
		// The three values are joined into one string so that a single assertion compares them
		// all.
		assertEquals("2.0 4.0 9.0", checkTime.getMin() + " " + checkTime.getMostLikely() + " " + checkTime.getMax());
		ResourceReferenceExpression clerk = (ResourceReferenceExpression) check.getResourceRule().getResourceExpression();
		// CheckOrder asks for one Clerk out of a pool of two.
		assertEquals("Clerk 1", clerk.getName() + " " + clerk.getQuantityRequested());
		assertEquals(2, ((Resource) model.getElements().find("Clerk")).getQuantity());
		Task ship = (Task) find(process, "ShipOrder");
		UniformDistribution shipTime = (UniformDistribution) function(ship.getTaskTime());
		assertEquals("5.0 15.0", shipTime.getMin() + " " + shipTime.getMax());
		// A completion cost of 12.5 per token, so ShipOrder's reported sum is 12.5 times its
		// completions. For example, 10 completions give 125.0.
		assertEquals(12.5, ship.getCompletionCost().evaluateDouble(), 0.0);
		assertEquals(2.0, ((Task) find(process, "RejectOrder")).getTaskTime().evaluateDouble(), 0.0);
		// F3 and F4 carry the branch values 0.8 and 0.2 out of the Approved gateway.
		assertEquals(0.8, ((SequenceFlow) find(process, "F3")).getCondition().evaluateDouble(), 0.0);
		assertEquals(0.2, ((SequenceFlow) find(process, "F4")).getCondition().evaluateDouble(), 0.0);
		// The first TokenType in the process holds the order arrivals: at most 40 tokens, with a
		// negative-exponential inter-arrival time of mean 10.
		TokenType orders = (TokenType) process.getElements().filterFor(TokenType.class).get(0);
		assertEquals(40.0, orders.getMaxNumberOfTokens().evaluateDouble(), 0.0);
		assertEquals(10.0, ((NegExpDistribution) function(orders.getInterArrivalTime())).getMean(), 0.0);

		executive.initialize();
		executive.run(scenario.getParameters().getDuration());
		// Reporting is in three steps: the PAF parameters collect replication 0's results from the
		// model, the scenario reports, and the experiment writes the document.
		scenario.getPAFParameters().report(model, 0, experiment);
		scenario.report();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		experiment.report(out);
		String results = out.toString("UTF-8");
		assertTrue(results, results.contains("BPSimData"));
		// The count result matches the number of tokens CheckOrder completed.
		assertEquals(check.getNumberOfTokensCompleted(), Long.parseLong(result(results, "CheckOrder", "count")));
		double mean = Double.parseDouble(result(results, "CheckOrder", "mean"));
		// The mean must lie strictly between 2 and 9, the bounds of CheckOrder's triangular time.
		assertTrue(results, mean > 2 && mean < 9);
		assertEquals(12.5 * ship.getNumberOfTokensCompleted(), Double.parseDouble(result(results, "ShipOrder", "sum")), 1e-9);
	}

	/** CheckOrder's two result requests, both valid for one calendar, each get all three of its times. */
	@Test
	public void requestsSharingACalendarEachGetAllItsTimes() throws Exception
	{
		// replaceAll with the $1 back-reference keeps each result kind and adds validFor to both
		// the mean and the count request. The calendar has three occurrences.
		String text = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8")
				.replaceAll("<bpsim:ResultRequest>(mean|count)", "<bpsim:ResultRequest validFor=\"Snap\">$1")
				.replace("</bpsim:Scenario>", "<bpsim:Calendar id=\"Snap\" name=\"Snap\">BEGIN:VCALENDAR\nBEGIN:VEVENT\n"
						+ "DTSTART:20130107T090000\nRRULE:FREQ=HOURLY;INTERVAL=2;COUNT=3\nEND:VEVENT\nEND:VCALENDAR</bpsim:Calendar></bpsim:Scenario>");
		Model model = run(new ByteArrayInputStream(text.getBytes("UTF-8")), "Baseline");
		Scenario scenario = experiment.getScenarios().find("Baseline");
		scenario.getPAFParameters().report(model, 0, experiment);
		scenario.report();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		experiment.report(out);
		String results = out.toString("UTF-8");
		// Splitting on the tag gives one more piece than there are matches. Two requests times
		// three times gives 6.
		assertEquals(results, 6, results.split("<bpsim:TimeValue ").length - 1);
	}

	/**
	 * A second time parameter of a task adds to the first: Reject order's processing time of 2
	 * and a wait time of 3 take 5.
	 */
	@Test
	public void timeParametersOfATaskAddUp() throws Exception
	{
		// A WaitTime of 3 is inserted right after the ProcessingTime whose value is 2, which
		// belongs to RejectOrder.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace(
				"<bpsim:FloatingParameter value=\"2\"/></bpsim:ProcessingTime>",
				"<bpsim:FloatingParameter value=\"2\"/></bpsim:ProcessingTime><bpsim:WaitTime><bpsim:FloatingParameter value=\"3\"/></bpsim:WaitTime>");
		Model model = load(new ByteArrayInputStream(bpmn.getBytes("UTF-8")));
		experiment.getScenarios().find("Baseline").getPAFParameters().apply(model);
		Task reject = (Task) find((Process) model.getElements().find("OrderProcess"), "RejectOrder");
		// The two time parameters add up: 2 + 3 = 5.
		assertEquals(5.0, reject.getTaskTime().evaluateDouble(), 0.0);
	}

	/** The time parameters of a service task add up as those of a task do. */
	@Test
	public void timeParametersOfAServiceTaskAddUp() throws Exception
	{
		// The regex turns RejectOrder's task into a serviceTask. $1 keeps its attributes and $2
		// keeps its body, and the lazy [\s\S]*? stops at the first closing task tag.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8")
				.replaceAll("<bpmn2:task id=\"RejectOrder\"([^>]*)>([\\s\\S]*?)</bpmn2:task>", "<bpmn2:serviceTask id=\"RejectOrder\"$1>$2</bpmn2:serviceTask>")
				.replace("<bpsim:FloatingParameter value=\"2\"/></bpsim:ProcessingTime>",
						"<bpsim:FloatingParameter value=\"2\"/></bpsim:ProcessingTime><bpsim:WaitTime><bpsim:FloatingParameter value=\"3\"/></bpsim:WaitTime>");
		Model model = load(new ByteArrayInputStream(bpmn.getBytes("UTF-8")));
		experiment.getScenarios().find("Baseline").getPAFParameters().apply(model);
		Task reject = (Task) find((Process) model.getElements().find("OrderProcess"), "RejectOrder");
		assertEquals(5.0, reject.getTaskTime().evaluateDouble(), 0.0);
	}

	/** A loopCardinality child gives a multi-instance task its number of instances; an empty one is ignored. */
	@Test
	public void loopCardinalitySetsTheNumberOfInstances() throws Exception
	{
		// The loop characteristics go in after the outgoing F6, which is RejectOrder's outgoing
		// flow.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace("<bpmn2:outgoing>F6</bpmn2:outgoing>",
				"<bpmn2:outgoing>F6</bpmn2:outgoing><bpmn2:multiInstanceLoopCharacteristics isSequential=\"true\"><bpmn2:loopCardinality>3</bpmn2:loopCardinality></bpmn2:multiInstanceLoopCharacteristics>");
		Task reject = (Task) find((Process) load(new ByteArrayInputStream(bpmn.getBytes("UTF-8"))).getElements().find("OrderProcess"), "RejectOrder");
		// The cardinality is stored as the loop condition and evaluates to 3.
		assertEquals(3.0, reject.getMultiInstanceLoopInfo().getCondition().evaluateDouble(), 0.0);
		bpmn = bpmn.replace("<bpmn2:loopCardinality>3</bpmn2:loopCardinality>", "<bpmn2:loopCardinality/>");
		// A fresh instance loads the edited file into its own Experiment. The test only requires
		// that an empty loopCardinality loads without throwing.
		new ExampleBpmnTest().load(new ByteArrayInputStream(bpmn.getBytes("UTF-8")));
	}

	/** A scenario whose name is not plain ASCII is reported. */
	@Test
	public void scenarioWithAnAccentedNameIsReported() throws Exception
	{
		// The name is written as a Unicode escape, and the text is encoded as UTF-8 in both
		// directions.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace("\"Baseline\"", "\"Pr\u00fcfung\"");
		String results = report(run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), "Pr\u00fcfung"), "Pr\u00fcfung");
		assertTrue(results, results.contains("result=\"Pr\u00fcfung\""));
	}

	/** A result request valid for a calendar that the scenario does not have is reported for the whole run. */
	@Test
	public void requestForAnUnknownCalendarIsReportedForTheWholeRun() throws Exception
	{
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8")
				.replace("<bpsim:ResultRequest>count", "<bpsim:ResultRequest validFor=\"NoSuchCalendar\">count");
		String results = report(run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), "Baseline"), "Baseline");
		// An unknown calendar gives no TimeValue at all, yet the count is still reported as a
		// single value for the whole run.
		assertEquals(results, 0, results.split("<bpsim:TimeValue ").length - 1);
		assertTrue(results, result(results, "CheckOrder", "count").length() > 0);
	}

	/**
	 * A scenario extension whose Initialization is not a date-time, or whose Warmup value has no
	 * reader, sets neither, and the scenario runs.
	 */
	@Test
	public void initializationThatIsNotADateTimeIsNotTheRunUntilTime() throws Exception
	{
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace("</bpsim:Scenario>",
				"<bpsim:VendorExtension name=\"l-sim-scenario-parameter-v1\"><bpsim:Initialization><bpsim:NumericParameter value=\"60\"/></bpsim:Initialization>"
				+ "<bpsim:Warmup><bpsim:Hours value=\"1\"/></bpsim:Warmup></bpsim:VendorExtension></bpsim:Scenario>");
		// Both stay null because of the reader's checks: readInitialization keeps only an ISO 8601
		// date-time result, and readWarmup sets nothing when no expression reader is registered
		// for the value.
		Process process = (Process) run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), "Baseline").getElements().find("OrderProcess");
		assertEquals(null, experiment.getScenarios().find("Baseline").getModelInitRunUntilTime());
		assertEquals(null, experiment.getScenarios().find("Baseline").getWarmup());
		assertTrue(((Task) find(process, "CheckOrder")).getNumberOfTokensCompleted() > 0);
	}

	/** A timer cycle that starts at 08:30 holds the orders until then, its first occurrence. */
	@Test
	public void cycleTimerReleasesTheOrdersAtTheCycleStart() throws Exception
	{
		// R with no count repeats without end, every eight hours from the cycle start. Hold must
		// have let some orders through.
		Process process = (Process) run(cycle("R/2013-01-07T08:30:00/PT8H"), "Baseline").getElements().find("OrderProcess");
		assertTrue(((IntermediateEvent) find(process, "Hold")).getNumberOfTokensCompleted() > 0);
	}

	/** A timer cycle with no occurrence does not stop the run. */
	@Test
	public void emptyCycleTimerDoesNotStopTheRun() throws Exception
	{
		// R0 gives zero repetitions. The test passes as long as the run returns.
		run(cycle("R0/PT10M"), "Baseline");
	}

	/** A BPSim Condition on a flow out of an exclusive gateway routes each token by its property. */
	@Test
	public void conditionOnAGatewayFlowRoutesEachToken() throws Exception
	{
		// The process reached through scenario Main is named Requests.
		Process process = (Process) run(new FileInputStream("src/test/resources/condition.bpmn"), "Main").getElements().find("Requests");
		long big = ((Task) find(process, "Big")).getNumberOfTokensCompleted();
		long small = ((Task) find(process, "Small")).getNumberOfTokensCompleted();
		// Every one of the 20 requests goes down exactly one branch.
		assertEquals(20, big + small);
		assertTrue(big + " of 20 over 50", big > 0 && small > 0);
	}

	/** A Condition may compare a string property with a string constant. */
	@Test
	public void conditionComparesAStringPropertyWithAString() throws Exception
	{
		// The uniform double property amount becomes a string property kind with the value gold,
		// and the condition compares it with 'gold'. &gt; is the XML escape for >.
		String bpmn = new String(Files.readAllBytes(Paths.get("src/test/resources/condition.bpmn")), "UTF-8")
				.replace("<bpsim:Property name=\"amount\" type=\"double\"><bpsim:UniformDistribution min=\"0\" max=\"100\"/>",
						"<bpsim:Property name=\"kind\" type=\"string\"><bpsim:StringParameter value=\"gold\"/>")
				.replace("getProperty('amount') &gt; 50", "getProperty('kind') = 'gold'");
		Process process = (Process) run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), "Main").getElements().find("Requests");
		// Every token's kind is gold, so all 20 take the Big branch.
		assertEquals(20, ((Task) find(process, "Big")).getNumberOfTokensCompleted());
	}

	/** The catch events after an event-based gateway carry each case on, the first to occur wins. */
	@Test
	public void eventBasedGatewayWaitsOnTheCatchEventsAfterIt() throws Exception
	{
		// All three cases go through Short and none through Long, and each case spends 2.0 on
		// average.
		Process process = (Process) run(new FileInputStream("src/test/resources/eventgateway.bpmn"), "Main").getElements().find("Waits");
		assertEquals(3, ((IntermediateEvent) find(process, "Short")).getNumberOfTokensCompleted());
		assertEquals(0, ((IntermediateEvent) find(process, "Long")).getNumberOfTokensCompleted());
		assertEquals(2.0, process.getAverageTimeBusy(), 1e-9);
	}

	/** Loads the file, applies the scenario to the copy of the model and runs it. */
	private Model run(InputStream file, String scenarioId) throws Exception
	{
		// The order matters: time units and calendar first, then the parameters, then initialize
		// before run.
		Model model = load(file);
		Scenario scenario = experiment.getScenarios().find(scenarioId);
		Executive executive = new Executive(model);
		model.getModelOptions().setTimeUnits(scenario.getBaseTimeUnit());
		model.setCalendar(scenario.getParameters().getStartDateTime());
		scenario.getPAFParameters().apply(model);
		executive.initialize();
		executive.run(scenario.getParameters().getDuration());
		return model;
	}

	/** The example with a timer catch event of the given cycle between the start and Check order. */
	private static InputStream cycle(String cycle) throws Exception
	{
		// F1 now leads OrderReceived into the new Hold timer event, and a new flow F0 carries
		// tokens on from Hold to CheckOrder.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace(
				"<bpmn2:sequenceFlow id=\"F1\" sourceRef=\"OrderReceived\" targetRef=\"CheckOrder\"/>",
				"<bpmn2:intermediateCatchEvent id=\"Hold\"><bpmn2:timerEventDefinition><bpmn2:timeCycle>" + cycle
				+ "</bpmn2:timeCycle></bpmn2:timerEventDefinition></bpmn2:intermediateCatchEvent>"
				+ "<bpmn2:sequenceFlow id=\"F1\" sourceRef=\"OrderReceived\" targetRef=\"Hold\"/>"
				+ "<bpmn2:sequenceFlow id=\"F0\" sourceRef=\"Hold\" targetRef=\"CheckOrder\"/>");
		return new ByteArrayInputStream(bpmn.getBytes("UTF-8"));
	}

	/** The BPSimData document that the scenario reports for the run of the model. */
	private String report(Model model, String scenarioId) throws Exception
	{
		Scenario scenario = experiment.getScenarios().find(scenarioId);
		scenario.getPAFParameters().report(model, 0, experiment);
		scenario.report();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		experiment.report(out);
		return out.toString("UTF-8");
	}

	private static Element find(Process process, String name)
	{
		return process.getElements().find(name);
	}

	/** The distribution a BPSim value set: the readers give it as a code expression. */
	private static IFunction function(Expression expression)
	{
		// The cast holds only when the reader gave the value as a CodeFunctionExpression. Anything
		// else throws ClassCastException.
		return ((CodeFunctionExpression) expression.getCodeExpression()).getFunction();
	}

	/** The value of the element's result of that kind in a BPSimData document. */
	static String result(String document, String elementRef, String kind) throws Exception
	{
		// The path takes the value attribute of the first matching result. With no match, the
		// XPath string value is empty, which the unknown-calendar test's length check relies on.
		String path = "//*[@elementRef='" + elementRef + "']//*[@result='" + kind + "']/@value";
		// The document is parsed again on every call.
		return XPathFactory.newInstance().newXPath().evaluate(path, new InputSource(new StringReader(document)));
	}
}
