/*
 * Holds a model and its scenarios and produces a BPSim results document. copyModel makes a
 * separate model by serializing the model passed to setModel into memory and deserializing it into
 * a new Model, so setModel must be called first. report writes a BPSimData root element, copies
 * into it the XML events of each scenario's result file, whose path is the scenario label, and
 * then deletes those files. The prefix and namespace getters turn unset values into empty strings,
 * so the event factory gets no null.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.experimentation.ExperimentManagerException;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.Formatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.xml.sax.SAXException;

public class Experiment {

	/**
	 * Source model for copyModel; no other method in this class reads it.
	 */
	private Model model;
	private Scenarios scenarios;
	String pafXmlNamespace;
	String pafXmlPrefix;
	String lsimExtensionPrefix;
	String lsimExtensionNamespace;

	public Experiment() {
		scenarios = new Scenarios();
	}

	public Scenarios getScenarios() {
		return scenarios;
	}

	public void setScenarios(Scenarios scenarios) {
		this.scenarios = scenarios;
	}

	/*
	 * Returns a copy of the model to which this object has a reference.
	 */
	public Model copyModel() {
		ByteArrayOutputStream outputStream;
		ByteArrayInputStream inputStream = null;
		Model model = null;

		try {
			outputStream = new ByteArrayOutputStream();
			Formatter formatter = new Formatter();
			formatter.serialize(this.model, outputStream);

			inputStream = new ByteArrayInputStream(outputStream.toByteArray());
			formatter.deserialize((model = new Model()), inputStream, true);

		} catch (UnsupportedEncodingException e) {
			throw new ModelCopyException("UnsupportedEncodingException while attempting to copy model.");
		} catch (IOException e) {
			throw new ModelCopyException("Failed to copy model to be executed, IOException loading model.");
		} catch (SAXException e) {
			throw new ModelCopyException("Failed to copy model to be executed, SAXException loading model.");
		} catch (Exception e) {
			throw new ModelCopyException("Failed to copy model to be executed, error loading model.");
		} finally {
			// Only the input stream is closed here; closing a ByteArrayOutputStream has no effect.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	/*
	 * Save simulation results to file at given path
	 */
	public void report(String path) throws XMLStreamException, IOException, ExperimentManagerException {
		FileOutputStream outputStream = null;

		try {
			outputStream = new FileOutputStream(path);

			report(outputStream);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/*
	 * Save simulation results to output stream
	 */
	public void report(OutputStream outputStream) throws XMLStreamException, IOException, ExperimentManagerException {
		XMLOutputFactory outputFactory;
		XMLEventFactory eventFactory;
		XMLEventWriter eventWriter = null;

		outputFactory = XMLOutputFactory.newInstance();
		eventFactory = XMLEventFactory.newInstance();

		// Scenarios without a label have no result file and are skipped, both here and when the
		// files are deleted.
		try {
			eventWriter = outputFactory.createXMLEventWriter(outputStream);
			eventWriter.add(eventFactory.createStartDocument());
			eventWriter.add(eventFactory.createStartElement(
					this.getPafXmlPrefix(), this.getPafXmlNamespace(), "BPSimData"));
			eventWriter.add(eventFactory.createNamespace(
					this.getPafXmlPrefix(), this.getPafXmlNamespace()));

			for (Scenario scenario : (Iterable<Scenario>) this.scenarios) {
				if (scenario.getLabel() != null) {
					writeScenarioEvents(eventWriter, scenario);
				}
			}

			eventWriter.add(eventFactory.createEndElement(
					this.getPafXmlPrefix(), this.getPafXmlNamespace(), "BPSimData"));
		} finally {
			// The result files are deleted in the finally block, so they are gone after every
			// call, including one that failed part way; a second report call would then fail to
			// open them.
			if (eventWriter != null) {
				eventWriter.close();
			}

			// Delete the scenarios temp files.
			deleteResultFiles(scenarios);
		}
	}

	/**
	 * File.delete returns false instead of throwing when a file is missing, so one result file
	 * that was never written does not stop the others from being deleted.
	 */
	private static void deleteResultFiles(Scenarios scenarios) {
		for (Scenario scenario : (Iterable<Scenario>) scenarios) {
			if (scenario.getLabel() != null) {
				new File(scenario.getLabel()).delete();
			}
		}
	}

	/*
	 * Copies the events of a scenario result file into the given writer
	 */
	private static void writeScenarioEvents(XMLEventWriter eventWriter,
			Scenario scenario) throws XMLStreamException, IOException,
			ExperimentManagerException {
		if (scenario.getLabel() == null) {
			throw new ExperimentManagerException(
					"Path to scenario result file not found");
		}

		XMLEventReader eventReader = null;
		FileInputStream inputStream = null;

		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// External entities are turned off so that reading a result file cannot pull in outside
		// content.
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		try {
			inputStream = new FileInputStream(scenario.getLabel());
			eventReader = inputFactory.createXMLEventReader(inputStream);

			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();

				// Only element, attribute and character events are copied; document and other events are skipped.
				if (event.isStartElement() || event.isEndElement() || event.isAttribute() || event.isCharacters()) {
					eventWriter.add(event);
				}
			}
		} finally {
			if (eventReader != null) {
				eventReader.close();
			}
			
			if (inputStream != null) {
				inputStream.close();
			}
		}

		
	}

	public void setPafXmlNamespace(String pafXmlNamespace) {
		this.pafXmlNamespace = pafXmlNamespace;
	}

	public void setPafXmlPrefix(String pafXmlPrefix) {
		this.pafXmlPrefix = pafXmlPrefix;
	}

	public String getPafXmlNamespace() {
		return pafXmlNamespace == null ? "" : pafXmlNamespace;
	}

	public String getPafXmlPrefix() {
		return pafXmlPrefix == null ? "" : pafXmlPrefix;
	}

	public String getLsimExtensionPrefix() {
		return lsimExtensionPrefix == null ? "" : lsimExtensionPrefix;
	}

	public String getLsimExtensionNamespace() {
		return lsimExtensionNamespace == null ? "" : lsimExtensionNamespace;
	}

	public void setLsimExtensionPrefix(String lsimExtensionPrefix) {
		this.lsimExtensionPrefix = lsimExtensionPrefix;
	}

	public void setLsimExtensionNamespace(String lsimExtensionNamespace) {
		this.lsimExtensionNamespace = lsimExtensionNamespace;
	}
}
