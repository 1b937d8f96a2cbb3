package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultRequestValue;
import com.belrotro.lsim.simulation.serialization.common.WriterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the results of one replication of a scenario to a temporary BPSim results file and adds
 * the file to the scenario's input files, which Scenario.report merges.
 */
class ReportWriter {
	private Scenario scenario;
	private Model model;
	private int replication;
	/** Report parameters grouped by element, then group (measure and vendor), then kind. */
	private LinkedHashMap elements = new LinkedHashMap();

	/**
	 * @param parameters The report parameters (ReportParameter items), applied to the model.
	 */
	ReportWriter(Scenario scenario, Model model, ArrayList parameters, int replication) {
		this.scenario = scenario;
		this.model = model;
		this.replication = replication;
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			ReportParameter parameter = (ReportParameter) it.next();
			if (parameter.getValues() != null) {
				LinkedHashMap groups = child(elements, parameter.getElementName());
				LinkedHashMap kinds = child(groups, parameter.getMeasure() + "::" + parameter.getVendorName());
				ArrayList list = (ArrayList) kinds.get(parameter.getDimension().toLowerCase());
				if (list == null) {
					list = new ArrayList();
					kinds.put(parameter.getDimension().toLowerCase(), list);
				}
				list.add(parameter);
			}
		}
	}

	private static LinkedHashMap child(LinkedHashMap map, String key) {
		LinkedHashMap child = (LinkedHashMap) map.get(key.toLowerCase());
		if (child == null) {
			child = new LinkedHashMap();
			map.put(key.toLowerCase(), child);
		}
		return child;
	}

	/**
	 * Writes the results file.
	 */
	void write(Experiment experiment) throws XMLStreamException, IOException {
		String path = File.createTempFile(MessageFormat.format("L-SIM_ReplicationResults_{0}_R{1}_{2}",
				scenario.getName(), replication, UUID.randomUUID().toString()), ".xml").getAbsolutePath();
		FileOutputStream fos = new FileOutputStream(path);
		XMLStreamWriter writer = null;
		try {
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(fos, "ISO-8859-1");
			writer.writeStartDocument("ISO-8859-1", "1.0");
			String prefix = experiment.getPafXmlPrefix();
			String ns = experiment.getPafXmlNamespace();
			writer.writeStartElement(prefix, "Scenario", ns);
			if (ns.length() > 0) {
				writer.writeNamespace(prefix, ns);
			}
			if (experiment.getLsimExtensionPrefix().trim().length() > 0) {
				writer.writeNamespace(experiment.getLsimExtensionPrefix(), experiment.getLsimExtensionNamespace());
			}
			writer.writeAttribute("id", scenario.getName() + "_results");
			writer.writeAttribute("name", scenario.getName() + "_results");
			writer.writeAttribute("result", scenario.getName());
			writer.writeAttribute("vendor", "Belrotro Group L-SIM " + WriterUtils.getManifestVersion());
			for (Iterator e = elements.values().iterator(); e.hasNext();) {
				writeElement(writer, experiment, (LinkedHashMap) e.next());
			}
			writer.writeEndDocument();
			scenario.getInputFiles().add(path);
		} finally {
			if (writer != null) {
				writer.close();
			}
			fos.close();
		}
	}

	/**
	 * Writes the ElementParameters of one element: its groups, their kinds and the values.
	 */
	private void writeElement(XMLStreamWriter writer, Experiment experiment, LinkedHashMap groups) throws XMLStreamException {
		String prefix = experiment.getPafXmlPrefix();
		String ns = experiment.getPafXmlNamespace();
		writer.writeStartElement(prefix, "ElementParameters", ns);
		boolean first = true;
		for (Iterator g = groups.values().iterator(); g.hasNext();) {
			LinkedHashMap kinds = (LinkedHashMap) g.next();
			boolean firstGroup = true;
			for (Iterator k = kinds.values().iterator(); k.hasNext();) {
				ArrayList list = (ArrayList) k.next();
				ReportParameter head = (ReportParameter) list.get(0);
				if (first) {
					// The element is named by the last part of its fully qualified name
					String name = head.getElementName();
					writer.writeAttribute("elementRef", name.substring(name.lastIndexOf('.') + 1));
					first = false;
				}
				if (firstGroup) {
					writer.writeStartElement(prefix, head.getMeasure(), ns);
					if (head.getVendorName() != null) {
						writer.writeAttribute("name", head.getVendorName());
					}
					firstGroup = false;
				}
				// The kinds of a vendor extension are in the vendor extension namespace
				if (head.getVendorName() != null) {
					writer.writeStartElement(extensionPrefix(experiment), head.getDimension(), extensionNamespace(experiment));
				} else {
					writer.writeStartElement(prefix, head.getDimension(), ns);
				}
				for (Iterator p = list.iterator(); p.hasNext();) {
					writeValue(writer, experiment, (ReportParameter) p.next());
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
		}
		writer.writeEndElement();
	}

	/**
	 * Gets the prefix of the vendor extension elements; the BPSim one when the file declares none.
	 */
	private static String extensionPrefix(Experiment experiment) {
		return experiment.getLsimExtensionNamespace().length() > 0 ? experiment.getLsimExtensionPrefix() : experiment.getPafXmlPrefix();
	}

	private static String extensionNamespace(Experiment experiment) {
		return experiment.getLsimExtensionNamespace().length() > 0 ? experiment.getLsimExtensionNamespace() : experiment.getPafXmlNamespace();
	}

	/**
	 * Writes one result: a single value as the "value" attribute, several as time-stamped values.
	 */
	private void writeValue(XMLStreamWriter writer, Experiment experiment, ReportParameter parameter) throws XMLStreamException {
		ArrayList values = parameter.getValues();
		writer.writeStartElement(experiment.getPafXmlPrefix(), parameter.getType(), experiment.getPafXmlNamespace());
		writer.writeAttribute("result", parameter.getPropertyName());
		writer.writeAttribute("instance", Integer.toString(replication));
		if (values.size() > 1) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				ResultRequestValue value = (ResultRequestValue) it.next();
				writer.writeStartElement(extensionPrefix(experiment), "TimeValue", extensionNamespace(experiment));
				writer.writeAttribute("time", ISO8601DateTime.fromSimulationTime(model, value.getTime()).toString());
				writer.writeAttribute("value", Double.toString(value.getValue()));
				writer.writeEndElement();
			}
		} else if (values.size() == 1) {
			double value = ((ResultRequestValue) values.get(0)).getValue();
			writer.writeAttribute("value", "NumericParameter".equals(parameter.getType()) ? Long.toString((long) value) : Double.toString(value));
		}
		writer.writeEndElement();
	}
}
