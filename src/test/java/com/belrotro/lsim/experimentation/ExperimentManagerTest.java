/*
 * Runs the example model through ExperimentApp2 and ExperimentManager, both from the command line
 * (with standard output captured) and from files and streams, and checks the BPSimData results
 * with XPath queries. Several tests edit the example's text by string replacement before running
 * it, to add calendars or vendor extensions or to change parameters. The TemporaryFolder rule
 * gives each test its own folder for copied inputs and the results written beside them. The
 * event-log test writes into the working directory instead, and deletes that file in a finally
 * block.
 */
package com.belrotro.lsim.experimentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Runs the README's example (example.bpmn at the repository root) from the command line, through
 * the ExperimentManager stream calls and from an initialisation log.
 */
public class ExperimentManagerTest
{
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so result files
	 * written beside a copied input do not carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs ExperimentApp2 with the arguments and returns what it printed. */
	private static String runCommandLine(String... args) throws ExperimentManagerException
	{
		// The real console stream is kept so that it can be put back once main returns.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes sure everything main prints has reached the buffer by the time it is
		// read.
		System.setOut(new PrintStream(printed, true));
		try
		{
			ExperimentApp2.main(args);
		}
		finally
		{
			// Restoring in finally matters because main may throw ExperimentManagerException,
			// which then passes on to the caller. Without it, every later test would print into a
			// discarded buffer.
			System.setOut(console);
		}
		return printed.toString();
	}

	private static String xpath(String document, String path) throws Exception
	{
		// With a String return type, XPath gives the string value of the expression, so a count()
		// comes back as "1" or "2" and compares directly with those literals.
		return XPathFactory.newInstance().newXPath().evaluate(path, new InputSource(new StringReader(document)));
	}

	@Test
	public void commandLineRunWritesTheReplicationResultsBesideTheInput() throws Exception
	{
		// The input is copied into the temporary folder because the results file is written next
		// to the input, and this keeps that file out of the repository root.
		File input = new File(folder.getRoot(), "orders.bpmn");
		Files.copy(Paths.get("example.bpmn"), input.toPath());
		// The three arguments are the file, the scenario id and the replication index.
		String printed = runCommandLine(input.getPath(), "Baseline", "1");
		assertTrue(printed, printed.contains("Scenario Started: Baseline"));
		assertTrue(printed, printed.contains("Replication started: Baseline - Replication: 1"));
		assertTrue(printed, printed.contains("Scenario Completed: Baseline"));

		// The results name is the input's base name plus _R001_results, with the extension kept.
		// Replication 1 is written with three digits.
		String results = new String(Files.readAllBytes(new File(folder.getRoot(), "orders_R001_results.bpmn").toPath()), "UTF-8");
		assertTrue(results, results.contains("BPSimData"));
		// The count result's instance attribute carries the replication that was run, here 1.
		assertEquals("1", xpath(results, "//*[@elementRef='CheckOrder']//*[@result='count']/@instance"));
		assertEquals("1", xpath(results, "count(//*[@elementRef='ShipOrder']//*[@result='sum'])"));
	}

	@Test
	public void wrongArgumentsPrintUsageAndUnknownScenarioOrReplicationFail() throws Exception
	{
		// With two arguments instead of three, the usage line is printed and no exception is
		// thrown; otherwise runCommandLine would propagate it and the test would fail.
		assertTrue(runCommandLine("example.bpmn", "Baseline").contains("Usage: <BPSimFilename> <ScenarioId> <replication>"));
		File input = new File(folder.getRoot(), "orders.bpmn");
		Files.copy(Paths.get("example.bpmn"), input.toPath());
		try
		{
			runCommandLine(input.getPath(), "Peak", "0");
			fail("an unknown scenario ran");
		}
		catch (ExperimentManagerException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Required scenario \"Peak\" cannot be found"));
		}
		try (InputStream in = new FileInputStream(input))
		{
			// Replications are indexed from zero. The scenario has two (0 and 1), so index 2 is
			// rejected.
			new ExperimentManager().run(in, new ByteArrayOutputStream(), "Baseline", 2);
			fail("a third replication of a scenario of two ran");
		}
		catch (ExperimentManagerException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Required replication \"2\" is greater"));
		}
	}

	/**
	 * A manager stopped before it runs anything stops nothing; a file run of a name without an
	 * extension, in a folder with a dot, writes "_results" beside it.
	 */
	@Test
	public void fileRunOfANameWithoutExtensionWritesItsResultsBesideIt() throws Exception
	{
		// Calling stop on a manager that has run nothing must not throw.
		new ExperimentManager().stop();
		// The folder name contains a dot, so only the file name may be searched for an extension.
		// "orders" has none, so its results file is "orders_results", with no extension and no
		// replication part.
		File input = new File(folder.newFolder("v1.2"), "orders");
		Files.copy(Paths.get("example.bpmn"), input.toPath());
		new ExperimentManager().run(input.getPath());
		assertTrue(new File(input.getParentFile(), "orders_results").isFile());
	}

	@Test
	public void streamRunReportsEveryReplicationOfTheScenario() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream("example.bpmn"))
		{
			// The two-argument run has no scenario or replication and reports every replication
			// into the one output stream.
			new ExperimentManager().run(in, out);
		}
		String results = out.toString("UTF-8");
		String counts = "//*[@elementRef='CheckOrder']//*[@result='count']";
		assertEquals(results, "2", xpath(results, "count(" + counts + ")"));
		// Instances appear in document order: replication 0 first, then replication 1.
		assertEquals("0", xpath(results, "(" + counts + ")[1]/@instance"));
		assertEquals("1", xpath(results, "(" + counts + ")[2]/@instance"));
	}

	/** Time series of the two replications are merged side by side, each with its own times. */
	@Test
	public void streamRunMergesTheTimeSeriesOfEveryReplication() throws Exception
	{
		// Only the count request is tied to the Snap calendar. Its rule starts at DTSTART and
		// repeats every two hours, three times in all, so each replication gets three snapshot
		// times.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8")
				.replace("<bpsim:ResultRequest>count", "<bpsim:ResultRequest validFor=\"Snap\">count")
				.replace("</bpsim:Scenario>", "<bpsim:Calendar id=\"Snap\" name=\"Snap\">BEGIN:VCALENDAR\nBEGIN:VEVENT\n"
						+ "DTSTART:20130107T090000\nRRULE:FREQ=HOURLY;INTERVAL=2;COUNT=3\nEND:VEVENT\nEND:VCALENDAR</bpsim:Calendar></bpsim:Scenario>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExperimentManager().run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), out);
		String results = out.toString("UTF-8");
		String counts = "//*[@elementRef='CheckOrder']//*[@result='count']";
		// Replication 1 carries three time values, one for each calendar occurrence.
		assertEquals(results, "3", xpath(results, "count((" + counts + ")[@instance='1']/*)"));
		// Two replications times three occurrences gives 6.
		assertEquals("6", xpath(results, "count(" + counts + "/*)"));
		// The mean request has no validFor, so it keeps one value per replication: 2 in all.
		assertEquals("2", xpath(results, "count(//*[@elementRef='CheckOrder']//*[@result='mean'])"));
	}

	/**
	 * The scenario names the log and the run-until time in its scenario vendor extension: the logged
	 * orders are in their tasks when the replication starts and count against the 40 orders. Ship
	 * order's time is made a constant, as most BPSim files give task times.
	 */
	@Test
	public void initialisationLogPutsTheLoggedOrdersInTheirTasks() throws Exception
	{
		// The resource is copied to a real file so that its absolute path can be written into the
		// extension's StringParameter.
		File log = new File(folder.getRoot(), "orders-init-log.xml");
		try (InputStream in = getClass().getResourceAsStream("/orders-init-log.xml"))
		{
			Files.copy(in, log.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The Initialization date-time becomes the run-until time and the StringParameter becomes
		// the log file. These follow ScenarioParametersVendorExtensionReader's readInitialization
		// and readInitializationLog, which the l-sim-scenario-parameter-v1 extension reaches.
		String extension = "<bpsim:VendorExtension name=\"l-sim-scenario-parameter-v1\">"
				+ "<bpsim:Initialization><bpsim:DateTimeParameter value=\"2013-01-07T08:00:00\"/></bpsim:Initialization>"
				+ "<bpsim:InitializationLog><bpsim:StringParameter value=\"" + log.getAbsolutePath() + "\"/></bpsim:InitializationLog>"
				+ "</bpsim:VendorExtension></bpsim:Scenario>";
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8").replace("</bpsim:Scenario>", extension)
				.replace("<bpsim:UniformDistribution min=\"5\" max=\"15\"/>", "<bpsim:FloatingParameter value=\"10\"/>");
		// The array is final so that the anonymous listener can write into it. Index 0 holds
		// CheckOrder's started tokens and index 1 ShipOrder's, both read when the replication
		// starts; index 2 holds completed processes, read at the end.
		final long[] counts = new long[3];
		ExperimentManager manager = new ExperimentManager();
		manager.getExperimentEventManager().addExperimentEventListener(new IExperimentManagerEventListener()
		{
			public void onScenarioStarted(Scenario scenario)
			{
			}

			public void onScenarioCompleted(Scenario scenario)
			{
			}

			// The counts are read in this event, after the logged orders have been placed and
			// before new arrivals, so they show only what the log put in the tasks.
			public void onReplicationStarted(Scenario scenario, int replication, Model model)
			{
				Process process = (Process) model.getElements().find("OrderProcess");
				counts[0] = ((Task) process.getElements().find("CheckOrder")).getNumberOfTokensStarted();
				counts[1] = ((Task) process.getElements().find("ShipOrder")).getNumberOfTokensStarted();
			}

			public void onReplicationCompleted(Scenario scenario, int replication, Model model)
			{
				counts[2] = ((Process) model.getElements().find("OrderProcess")).getNumberOfProcessesCompleted();
			}
		});
		manager.run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), new ByteArrayOutputStream(), "Baseline", 0);
		// The three values are joined into one string so that a failure shows all of them. Two
		// orders sit in CheckOrder, one in ShipOrder, and 40 processes complete in total.
		assertEquals("2 1 40", counts[0] + " " + counts[1] + " " + counts[2]);
	}

	/**
	 * With the task configuration extension, CheckOrder logs each order; orders arrive every minute
	 * for one clerk, so each waits and starts when the order before it is completed.
	 */
	@Test
	public void taskEventLogStartsAWaitingOrderWhenItGetsTheClerk() throws Exception
	{
		// Renaming the scenario fixes the name of the event log file. Inter-arrival becomes a
		// constant 1, the resource value 2 becomes 1 so there is a single clerk, and CheckOrder
		// gets the EventLog configuration.
		String bpmn = new String(Files.readAllBytes(Paths.get("example.bpmn")), "UTF-8")
				.replace("\"Baseline\"", "\"EventLogged\"")
				.replace("<bpsim:NegativeExponentialDistribution mean=\"10\"/>", "<bpsim:FloatingParameter value=\"1\"/>")
				.replace("<bpsim:NumericParameter value=\"2\"/>", "<bpsim:NumericParameter value=\"1\"/>")
				.replace("<bpsim:ElementParameters elementRef=\"CheckOrder\">", "<bpsim:ElementParameters elementRef=\"CheckOrder\">"
						+ "<bpsim:VendorExtension name=\"l-sim-task-configuration-v1\"><PAFTaskInformation><EventLog/></PAFTaskInformation></bpsim:VendorExtension>");
		// The log is written to the working directory, named after the scenario and replication
		// 000. The finally block deletes it even when an assertion fails.
		File log = new File("EventLogged_R000_events.log");
		try
		{
			new ExperimentManager().run(new ByteArrayInputStream(bpmn.getBytes("UTF-8")), new ByteArrayOutputStream(), "EventLogged", 0);
			// Scenario, Replication, TokenId, Element, Arrived, Started, Completed, Resources
			List<String> rows = Files.readAllLines(log.toPath());
			// Row 0 is the header, so rows 1 and 2 are the first two logged orders, split on tabs.
			String[] first = rows.get(1).split("\t");
			String[] second = rows.get(2).split("\t");
			// Column 6 (Completed) of the first order equals column 5 (Started) of the second: the
			// second order starts only when the clerk is freed.
			assertEquals(first[6], second[5]);
			// The second order's Arrived (column 4) is compared as text with its Started, showing
			// that it waited.
			assertTrue(second[4].compareTo(second[5]) < 0);
		}
		finally
		{
			log.delete();
		}
	}
}
