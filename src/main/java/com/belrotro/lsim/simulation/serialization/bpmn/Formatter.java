package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a BPMN 2.0 file with BPSim data into an experiment: the processes, resources and global
 * tasks of its definitions (and the message flows of its collaborations) into a new model, then
 * each BPSim scenario into the experiment's scenarios; the post-load commands the readers queued
 * run last, in order.
 */
public class Formatter {

	private static final String BPSIM_PREFIX = "bpsim";
	/**
	 * Defaults kept when the definitions declare no namespace containing "bpsim".
	 */
	private static final String BPSIM_NAMESPACE = "http://www.bpsim.org/schemas/1.0";

	public Formatter() {
	}

	/**
	 * Reads the BPMN file into the experiment's model and scenarios.
	 */
	public void deserialize(Experiment experiment, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		DataElement definitions = DataElement.parse(inputStream);
		Model model = new Model();
		BPMNReaderArgs args = new BPMNReaderArgs(experiment);
		// Prefixes are set before any reader runs and are reset to the BPSim defaults first, so
		// the experiment keeps none from an earlier file.
		readNamespaces(definitions, experiment);

		// First pass: processes, resources and global tasks, so that every element exists before
		// the collaborations and the scenarios are read.
		for (int i = 0; i < definitions.getDataElements().size(); i++) {
			DataElement child = (DataElement) definitions.getDataElements().get(i);
			String name = child.getName();
			// Any tag starting with "global" is passed on, and one without a registered reader
			// only gets a warning. Other top-level tags are skipped silently.
			if (name.equals("process") || name.equals("resource") || name.startsWith("global")) {
				read(name, child, model, args);
			} else if (name.equals("choreography")) {
				model.getLogger().traceWarn(UnsupportedElementWarning.createMessage(child));
			}
		}
		// Second pass: the message flows of every collaboration, wherever it appears among the
		// definitions.
		for (int i = 0; i < definitions.getDataElements().size(); i++) {
			DataElement child = (DataElement) definitions.getDataElements().get(i);
			if (child.getName().equals("collaboration")) {
				Iterator it = child.findList("messageFlow").iterator();
				while (it.hasNext()) {
					read("messageFlow", (DataElement) it.next(), model, args);
				}
			}
		}
		// Only the first BPSimData found, at any depth, is read; any further one is ignored.
		DataElement bpsimData = findByName(definitions, "BPSimData");
		if (bpsimData != null) {
			Iterator it = bpsimData.findList("Scenario").iterator();
			while (it.hasNext()) {
				read("Scenario", (DataElement) it.next(), model, args);
			}
		}

		// A duplicate name in any command stops the remaining ones and leaves the experiment's
		// model unset.
		try {
			// Commands may queue further commands, so the size is read again at each step.
			for (int i = 0; i < args.getCommands().size(); i++) {
				((PostLoadCommand) args.getCommands().get(i)).execute();
			}
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
		experiment.setModel(model);
	}

	/**
	 * Reads one tag into the model with the reader registered for the tag name.
	 */
	private void read(String name, DataElement dataElement, Model model, BPMNReaderArgs args) {
		IElementReader reader = ReaderRegistry.createReader(name);
		if (reader == null) {
			model.getLogger().traceWarn(UnsupportedElementWarning.createMessage(dataElement));
			return;
		}
		try {
			// The id attribute becomes the element name. create may return null for elements that
			// are built later.
			Element element = reader.create(model, (String) dataElement.getAttributes().get("id"));
			reader.read(dataElement, element, args);
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
	}

	/**
	 * Takes the prefixes and namespaces of BPSim and of the vendor extensions declared on the
	 * definitions, which the experiment's report is written with; BPSim ones default to "bpsim" and
	 * the BPSim 1.0 namespace.
	 */
	private void readNamespaces(DataElement definitions, Experiment experiment) {
		experiment.setPafXmlPrefix(BPSIM_PREFIX);
		experiment.setPafXmlNamespace(BPSIM_NAMESPACE);
		// When several declarations match, the one iterated last wins.
		Iterator it = definitions.getAttributes().keySet().iterator();
		while (it.hasNext()) {
			String attribute = (String) it.next();
			String value = (String) definitions.getAttributes().get(attribute);
			if (attribute.startsWith("xmlns:")) {
				String prefix = attribute.substring("xmlns:".length());
				String lowerValue = value.toLowerCase();
				// The match is a case-insensitive substring test and the LSim test comes first, so
				// a namespace containing both is taken as the extension.
				if (lowerValue.indexOf("lsim") >= 0 || lowerValue.indexOf("l-sim") >= 0) {
					experiment.setLsimExtensionPrefix(prefix);
					experiment.setLsimExtensionNamespace(value);
				} else if (lowerValue.indexOf("bpsim") >= 0) {
					experiment.setPafXmlPrefix(prefix);
					experiment.setPafXmlNamespace(value);
				}
			}
		}
	}

	/**
	 * Finds the first node of the given tag name below the node, depth first, or null.
	 */
	private static DataElement findByName(DataElement node, String name) {
		for (int i = 0; i < node.getDataElements().size(); i++) {
			DataElement child = (DataElement) node.getDataElements().get(i);
			// A matching child is returned without searching below it.
			DataElement found = child.getName().equals(name) ? child : findByName(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
