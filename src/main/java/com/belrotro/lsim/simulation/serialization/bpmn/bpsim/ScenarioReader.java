package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ElementParametersReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Reads a BPSim Scenario into a scenario of the experiment: its name (the id), the scenario it
 * inherits from, the replications, seed and base time unit, the start, duration and warm-up, the
 * parameters of each element, its calendars and its vendor extensions. No model element is
 * created.
 */
public class ScenarioReader implements IElementReader {

	/** BPSim time units by the model's time unit code (1 ms ... 5 days). */
	private static final String[] TIME_UNITS = { "", "ms", "s", "min", "hour", "day" };

	private Model model;

	public ScenarioReader() {
	}

	/**
	 * Keeps the model for reading; a scenario is not an element, so null is returned.
	 */
	@Override
	public Element create(IElementContainer container, String name) {
		// create must run before read, because read uses this model for logging and parameter
		// reading.
		this.model = container.getModel();
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs readerArgs) {
		BPMNReaderArgs args = (BPMNReaderArgs) readerArgs;
		Scenario scenario = new Scenario();
		// The id takes precedence over the name. With neither present the scenario's name is null.
		String id = (String) dataElement.getAttributes().get("id");
		scenario.setName(id != null ? id : (String) dataElement.getAttributes().get("name"));
		// The current scenario is set before the children are read, because the vendor extension
		// reader writes into it.
		args.setCurrentScenario(scenario);

		String inherits = (String) dataElement.getAttributes().get("inherits");
		if (inherits != null) {
			// A scenario is added to the experiment only after it has been read in full, so a base
			// must appear earlier in the file. A scenario cannot inherit from itself.
			Scenario base = args.getExperiment().getScenarios().find(inherits);
			if (base != null) {
				scenario.setBaseScenario(base);
			} else {
				model.getLogger().traceError(MessageFormat.format("The scenario \"{0}\" inherits from the scenario \"{1}\", which cannot be found before it in the file.", scenario.getName(), inherits));
			}
		}

		// Children are handled in document order, and names outside these four are ignored.
		for (int i = 0; i < dataElement.getDataElements().size(); i++) {
			DataElement child = (DataElement) dataElement.getDataElements().get(i);
			if (child.getName().equals("ScenarioParameters")) {
				readScenarioParameters(child, dataElement, scenario);
			} else if (child.getName().equals("ElementParameters")) {
				// A new reader is used for each ElementParameters child.
				ElementParametersReader reader = new ElementParametersReader();
				try {
					reader.create(model, null);
				} catch (NameAlreadyExistException ex) {
					throw new PAFReaderException(ex);
				}
				reader.read(child, null, args);
			} else if (child.getName().equals("Calendar")) {
				readCalendar(child, scenario);
			} else if (child.getName().equals("VendorExtension")) {
				IReader reader = ParameterReaderRegistry.getReader(child.getName());
				reader.read(child, null, args);
			}
		}
		args.getExperiment().getScenarios().add(scenario);
	}

	/**
	 * Reads replication, seed and base time unit (attributes of ScenarioParameters or, failing that,
	 * of the Scenario) and the start, duration and warm-up.
	 */
	private void readScenarioParameters(DataElement parametersElement, DataElement scenarioElement, Scenario scenario) {
		String replication = attribute(parametersElement, scenarioElement, "replication");
		if (replication != null) {
			// A value that is not an integer throws NumberFormatException, which ends the read.
			scenario.setReplications(Integer.parseInt(replication.trim()));
		}
		String seed = attribute(parametersElement, scenarioElement, "seed");
		if (seed != null) {
			scenario.setSeed(Long.parseLong(seed.trim()));
		}
		String timeUnit = attribute(parametersElement, scenarioElement, "baseTimeUnit");
		if (timeUnit != null) {
			// The lookup is case-sensitive. For example, "hour" gives 4, while "HOUR" gives -1 and
			// "" gives 0, and both of those are rejected.
			int unit = Arrays.asList(TIME_UNITS).indexOf(timeUnit.trim());
			if (unit > 0) {
				scenario.setBaseTimeUnit(unit);
			} else {
				model.getLogger().traceWarn(MessageFormat.format("The base time unit \"{0}\" of the scenario \"{1}\" is not supported; the scenario keeps its time unit.", timeUnit, scenario.getName()));
			}
		}
		ScenarioParameters parameters = new ScenarioParametersReader().read(parametersElement, model, scenario);
		scenario.setParameters(parameters);
		// The resolved warm-up is copied, so a warm-up inherited from the base scenario is set on
		// this scenario too.
		if (parameters.getWarmup() != null) {
			scenario.setWarmup(parameters.getWarmup());
		}
	}

	/**
	 * An attribute on the first element wins. For example, a replication on both
	 * ScenarioParameters and Scenario takes the ScenarioParameters value.
	 */
	private static String attribute(DataElement first, DataElement second, String name) {
		String value = (String) first.getAttributes().get(name);
		return value != null ? value : (String) second.getAttributes().get(name);
	}

	/**
	 * Reads a BPSim Calendar, an iCalendar text: its DTSTART, DTEND, DURATION and RRULE become a
	 * calendar of the scenario, found by the calendar's id from "validFor" attributes.
	 */
	private void readCalendar(DataElement calendarElement, Scenario scenario) {
		String start = null, end = null, duration = null, rule = null;
		String content = calendarElement.getContent();
		// Lines are split on LF or CRLF. Null content yields no lines and a calendar with all
		// values null.
		String[] lines = content != null ? content.split("\\r?\\n") : new String[0];
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			// The key ends at the first colon, or at an earlier semicolon that begins parameters.
			// For example, "DURATION:PT8H" gives the key DURATION and the value "PT8H".
			int colon = line.lastIndexOf(':');
			int keyEnd = line.indexOf(':');
			// Lines with no colon are skipped.
			if (colon < 0) {
				continue;
			}
			if (line.indexOf(';') >= 0 && line.indexOf(';') < keyEnd) {
				keyEnd = line.indexOf(';');
			}
			// Keys are matched in upper case, and a repeated key overwrites the earlier value.
			String key = line.substring(0, keyEnd).toUpperCase();
			if (key.equals("DTSTART")) {
				start = line.substring(colon + 1);
			} else if (key.equals("DTEND")) {
				end = line.substring(colon + 1);
			} else if (key.equals("DURATION")) {
				duration = line.substring(colon + 1);
			} else if (key.equals("RRULE")) {
				// RRULE keeps everything after the first colon, while the other keys keep only the
				// text after the last colon.
				rule = line.substring(keyEnd + 1);
			}
		}
		// The slots of Scenario.Calendar as its users read them: start time, end time, duration,
		// recurrence rule and calendar id.
		scenario.getResultFiles().add(new Scenario.Calendar(start, end, duration, rule, (String) calendarElement.getAttributes().get("id")));
	}
}
