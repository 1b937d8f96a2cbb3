/*
 * Holds one scenario's settings, with fallback to a base scenario, and turns the result files of
 * its runs into one XML log. Replications and base time unit use an override flag, while the log
 * file uses null to mean "not set here". report copies a single input file, or merges several,
 * into a new temporary file. It then records that file's path as the initialization log and
 * deletes the input files. During a merge, the first reader drives and the other readers move in
 * lockstep with it. Identical start elements are written once; where they differ, each reader's
 * whole element is written in turn.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A scenario's replications, time unit, log file and parameters fall back to a base scenario
 * unless set here. A kind of the scenario of package paf, which the experiment runs.
 */
public class Scenario extends com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario{

	private String name;
	/**
	 * Set only by setReplications; until then getReplications returns the base scenario's value.
	 */
	private boolean replicationsOverridden;
	private int replications = 1;
	private ScenarioParameters parameters = new ScenarioParameters(this);
	private PAFParameters pafParameters = new PAFParameters(this);
	private String modelInitEventLogFile;
	private Scenario baseScenario;
	private boolean baseTimeUnitOverridden;
	/**
	 * Returned only when neither this scenario nor any base in its chain has set a time unit.
	 */
	private int baseTimeUnit = 3;
	
	/**
	 * Paths of the result files that report reads; report deletes every one of them when it
	 * finishes.
	 */
	private ArrayList inputFiles = new ArrayList();
	private ArrayList outputFiles = new ArrayList();
	/**
	 * Path of the merged or copied result file; it is set only after the whole document has been
	 * written.
	 */
	private String initializationLog;
	private long seed;
	
	
	public ArrayList getInputFiles(){
		return this.inputFiles;
	}
	ArrayList getOutputFiles(){
		return this.outputFiles;
	}
	public String getName() {
		return name;
	}
	String getInitializationLog() {
		return initializationLog;
	}
	private void setInitializationLog(String initializationLog) {
		this.initializationLog = initializationLog;
	}
	public void setName(String name) {
		this.name = name;
	}
	private boolean isReplicationsOverridden() {
		return replicationsOverridden;
	}
	private void setReplicationsOverridden(boolean replicationsOverridden) {
		this.replicationsOverridden = replicationsOverridden;
	}
	/**
	 * The fallback is recursive: if only the base's base called setReplications(5), this scenario
	 * also returns 5.
	 */
	public int getReplications() {
		if ((!isReplicationsOverridden()) &&
				(getBaseScenario() != null)){
			return getBaseScenario().getReplications();
		}
		return replications;
	}
	/**
	 * Any call marks the value overridden, even one with the same value as the base, so later
	 * changes to the base no longer show through.
	 */
	public void setReplications(int replications) {
		this.setReplicationsOverridden(true);
		this.replications = replications;
	}
	public ScenarioParameters getParameters() {
		return parameters;
	}
	public void setParameters(ScenarioParameters parameters) {
		this.parameters = parameters;
	}
	public PAFParameters getPAFParameters() {
		return pafParameters;
	}
	public void setModelInitEventLogFile(String modelInitEventLogFile) {
		this.modelInitEventLogFile = modelInitEventLogFile;
	}
	public String getModelInitEventLogFile() {
		// The base scenario's log file is used only when none was set on this scenario.
		if ((modelInitEventLogFile == null) && (getBaseScenario() != null))
			return getBaseScenario().getModelInitEventLogFile();
		return modelInitEventLogFile;
	}

	public Scenario getBaseScenario() {
		return baseScenario;
	}
	void setBaseScenario(Scenario baseScenario) {
		this.baseScenario = baseScenario;
	}
	private boolean isBaseTimeUnitOverridden() {
		return baseTimeUnitOverridden;
	}
	private void setBaseTimeUnitOverridden(boolean baseTimeUnitOverridden) {
		this.baseTimeUnitOverridden = baseTimeUnitOverridden;
	}
	public void setBaseTimeUnit(int baseTimeUnit) {
		this.setBaseTimeUnitOverridden(true);
		this.baseTimeUnit = baseTimeUnit;
	}
	/**
	 * Resolves through the base chain the same way as getReplications.
	 */
	public int getBaseTimeUnit() {
		if ((!isBaseTimeUnitOverridden()) &&
				(getBaseScenario() != null)){
			return getBaseScenario().getBaseTimeUnit();
		}

		return baseTimeUnit;
	}
	/**
	 * With no input files nothing is written and the initialization log stays unset.
	 */
	public void report() throws XMLStreamException, IOException {
		if (this.getInputFiles().size() == 1){
			writeSingleResult();
		}
		else if (this.getInputFiles().size() > 1){
			writeMergedResults();
		}
	}
	/**
	 * Each pass reads one event from the first reader and one from each of the others. That keeps
	 * the files aligned only if they have the same element structure, apart from the subtrees that
	 * mergeElements writes whole.
	 */
	private void writeMergedResults() throws XMLStreamException, IOException {
		String outputName = createTempResultFile();
		
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		FileOutputStream output = null;
		XMLStreamWriter writer = null;
		ArrayList readers = null;
		ArrayList streams = null;
		try{
			output = new FileOutputStream(outputName);
			writer = factory.createXMLStreamWriter(output);
			
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are not resolved while the inputs are read.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			
			readers = new ArrayList();
			streams = new ArrayList();
			Iterator it = this.getInputFiles().iterator();
			while(it.hasNext()){
				String inputName = (String)it.next();
				FileInputStream stream = new FileInputStream(inputName);
				streams.add(stream);
				readers.add(inputFactory.createXMLStreamReader(stream));
			}
			boolean done = false;
			while(!done){
				int readerType = ((XMLStreamReader)readers.get(0)).next();
				for (int i = 1; i < readers.size(); i++){
					// The other readers advance only while they still have events, so a shorter
					// file stops moving instead of throwing.
					if (((XMLStreamReader)readers.get(i)).hasNext())
						((XMLStreamReader)readers.get(i)).next();
				}
				// Done is computed before the event is handled, so the END_DOCUMENT pass ends the
				// loop.
				done = (readerType == XMLStreamReader.END_DOCUMENT);
				if (readerType == XMLStreamReader.START_ELEMENT){
					// For example, two files that both start with Scenario id="a" give one
					// Scenario start tag. Elements Task name="x" and Task name="y" differ, so each
					// is written in full with its children.
					if (haveMatchingHeaders(readers))
						copyStartElement((XMLStreamReader)readers.get(0), writer);
					else
						this.mergeElements(readers, writer);
				}
				else if (readerType == XMLStreamReader.END_ELEMENT){
					// The end tag of a shared start element is written once; merged elements write
					// their own end tags inside mergeElements.
					writer.writeEndElement();
				}
			}
			this.setInitializationLog(outputName);
		}
		finally{
			if (writer != null)
				writer.close();
			if (output != null)
				output.close();
			// The input files are deleted in finally, so they are removed even when merging
			// throws.
			this.closeStreams(readers, streams);
			Iterator it = this.getInputFiles().iterator();
			while(it.hasNext()){
				String fileName = (String)it.next();
				File file = new File(fileName);
				file.delete();
			}
		}
	}
	/**
	 * The prefix holds the scenario name and a random UUID. File.createTempFile adds its own
	 * characters and the ".xml" suffix and creates the empty file in the system temp directory.
	 */
	private String createTempResultFile() throws IOException {
		UUID id = UUID.randomUUID();
		File tempFile = File.createTempFile(
				MessageFormat.format("L-SIM_ScenarioResults_{0}_{1}", this.getName(), id.toString()), 
				".xml");
		String outputName = tempFile.getAbsolutePath();
		return outputName;
	}
	/**
	 * Compares every reader's current start element with the first reader's and stops at the first
	 * mismatch; with one reader the result is true.
	 */
	private boolean haveMatchingHeaders(ArrayList readers) {
		boolean areSame = true;
		XMLStreamReader first = (XMLStreamReader)readers.get(0);
		for (int i = 1; i < readers.size(); i++){
			if (!areSame)
				break;
			XMLStreamReader second = (XMLStreamReader)readers.get(i);
			areSame &= sameStartElement(first, second);
		}
		return areSame;
	}
	/**
	 * Local names and attribute values are compared by position, ignoring case; attribute names
	 * are not compared, so a x="1" and a y="1" count as the same.
	 */
	private static boolean sameStartElement(XMLStreamReader first, XMLStreamReader second) {
		boolean same = true;
		same &= first.getLocalName().equalsIgnoreCase(second.getLocalName());
		same &= (first.getAttributeCount() == second.getAttributeCount());
		for (int i = 0; i < first.getAttributeCount(); i++){
			if (!same)
				break;
			same &= first.getAttributeValue(i).equalsIgnoreCase(second.getAttributeValue(i));
		}
		return same;
	}
	private void writeSingleResult() throws XMLStreamException, IOException {
		XMLStreamReader reader = null;
		XMLStreamWriter writer = null;
		FileInputStream input = null;
		FileOutputStream output = null;
		String inputName = null;
		try{
			String outputName = createTempResultFile();
			Iterator it = this.getInputFiles().iterator();
			inputName = (String)it.next();
			
			input = new FileInputStream(inputName);
			output = new FileOutputStream(outputName);
			
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			reader = inputFactory.createXMLStreamReader(input);
			
			XMLOutputFactory factory = XMLOutputFactory.newInstance();
			writer = factory.createXMLStreamWriter(output);
			boolean done = false;
			while (!done){
				// Only start and end elements are copied; text, comments and other events are
				// dropped. The same holds for the merge.
				int type = reader.next();
				done = (type == XMLStreamReader.END_DOCUMENT);
				if (type == XMLStreamReader.START_ELEMENT){
					copyStartElement(reader, writer);
				}
				else if (type == XMLStreamReader.END_ELEMENT){
					writer.writeEndElement();
				}
			}
			this.setInitializationLog(outputName);
		}
		finally{
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
			if (input != null)
				input.close();
			if (output != null)
				output.close();
			// The input file is deleted in finally, whether or not the copy succeeded.
			File file = new File(inputName);
			file.delete();
		}
	}
	/**
	 * Namespace declarations are copied only onto elements whose local name is Scenario, ignoring
	 * case. Every attribute is written by local name alone, so attribute prefixes and namespaces
	 * are lost.
	 */
	private static void copyStartElement(XMLStreamReader reader, XMLStreamWriter writer) throws XMLStreamException {
		String localName = reader.getLocalName();
		String uri = reader.getNamespaceURI();
		writer.writeStartElement(reader.getPrefix(), localName, uri);
		if (localName.equalsIgnoreCase("Scenario")){
			int nsCount = reader.getNamespaceCount();
			for (int i = 0; i < nsCount; i++){
				String nsURI = reader.getNamespaceURI(i);
				String prefix = reader.getNamespacePrefix(i);
				writer.writeNamespace(prefix, nsURI);
			}
		}
		for (int i = 0; i < reader.getAttributeCount(); i++){
			String localAttr = reader.getAttributeLocalName(i);
			String value = reader.getAttributeValue(i);
			writer.writeAttribute(localAttr, value);
		}
	}
	/**
	 * Each reader sits on a start element when this is called. The depth counter starts at 1 for
	 * that element and reaches 0 at its matching end tag, so nested elements of the same name are
	 * handled.
	 */
	private void mergeElements(ArrayList readers, XMLStreamWriter writer) throws XMLStreamException {
		Iterator it = readers.iterator();
		while(it.hasNext()){
			XMLStreamReader reader = (XMLStreamReader)it.next();
			copyStartElement(reader, writer);
			// Each element is written with its children and its end tag, and its reader is left on
			// that end event so the readers stay aligned.
			int depth = 1;
			while (depth > 0){
				int readerType = reader.next();
				if (readerType == XMLStreamReader.START_ELEMENT){
					copyStartElement(reader, writer);
					depth++;
				}
				else if (readerType == XMLStreamReader.END_ELEMENT){
					writer.writeEndElement();
					depth--;
				}
			}
		}
	}
	/**
	 * Readers are closed before their file streams because XMLStreamReader.close does not close
	 * the underlying input source.
	 */
	private void closeStreams(ArrayList readers, ArrayList streams) throws XMLStreamException, IOException {
		Iterator it = readers.iterator();
		while(it.hasNext()){
			XMLStreamReader reader = (XMLStreamReader)it.next();
			if (reader != null){
				reader.close();
			}
		}
		it = streams.iterator();
		while(it.hasNext()){
			FileInputStream stream = (FileInputStream)it.next();
			if (stream != null){
				stream.close();
			}
		}
	}
	public long getSeed() {
		return seed;
	}
	public void setSeed(long seed) {
		this.seed = seed;
	}
	/**
	 * Holds a calendar's name and its working days, shifts, holidays and exceptions as strings
	 * fixed at construction.
	 */
	static class Calendar{
		private final String calendarName;
		private final String workingDays;
		private final String shifts;
		private final String holidays;
		private final String exceptions;
		
		Calendar(String calendarName, 
				String workingDays, 
				String shifts, 
				String holidays, 
				String exceptions){
			this.calendarName = calendarName;
			this.workingDays = workingDays;
			this.shifts = shifts;
			this.holidays = holidays;
			this.exceptions = exceptions;
		}
		String getCalendarName() {
			return calendarName;
		}
		String getWorkingDays() {
			return workingDays;
		}
		String getShifts() {
			return shifts;
		}
		String getHolidays() {
			return holidays;
		}
		String getExceptions() {
			return exceptions;
		}
		
	}
}
