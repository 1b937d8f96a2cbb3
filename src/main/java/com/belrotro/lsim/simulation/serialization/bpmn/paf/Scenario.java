package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ScenarioParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Represents the PAF information relevant to a scenario being simulated.
 */
public class Scenario {

    /**
     * Gets the list of files containing Scenario results.
     * <p>
     * When the results are reported, the list contains either one file,
     * which is copied, or two or more files, which are merged.
     * </p>
     */
    /* package private */
    public ArrayList getInputFiles() {
        // The same list instance is returned, so callers add input file paths to it directly;
        // report() reads it and then deletes every file it names.
        return this.inputFiles;
    }

    /* package private */
    public ArrayList getResultFiles() {
        return this.resultFiles;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Gets the path of the file holding the reported results of this scenario.
     */
    /* package private */
    String getLabel() {
        return this.label;
    }

    /**
     * Sets the label
     *
     * @param value The value to set.
     */
    private void setLabel(String value) {
        this.label = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    private boolean isReplicationsOverridden() {
        return this.replicationsOverridden;
    }

    private void setReplicationsOverridden(boolean value) {
        this.replicationsOverridden = value;
    }

    /**
     * Falls back to the base scenario until setReplications is called on this instance, even when
     * the local value still holds its default of 1.
     */
    public int getReplications() {
        if (!this.isReplicationsOverridden() && this.getBaseScenario() != null) {
            return this.getBaseScenario().getReplications();
        }

        return this.replications;
    }

    public void setReplications(int value) {
        this.setReplicationsOverridden(true);
        this.replications = value;
    }

    public ScenarioParameters getParameters() {
        return this.parameters;
    }

    /* package private */
    public void setParameters(ScenarioParameters value) {
        this.parameters = value;
    }

    public PAFParameters getPAFParameters() {
        return this.pafParameters;
    }

    /* package private */
    public void setModelInitRunUntilTime(CodeISO8601DateTimeExpression value) {
        this.modelInitRunUntilTime = value;
    }

    /**
     * Falls back to the base scenario only when no value was set on this scenario.
     */
    public CodeISO8601DateTimeExpression getModelInitRunUntilTime() {
        if (this.modelInitRunUntilTime == null && this.getBaseScenario() != null) {
            return this.getBaseScenario().getModelInitRunUntilTime();
        }

        return this.modelInitRunUntilTime;
    }

    /* package private */
    public void setModelInitEventLogFile(String value) {
        this.modelInitEventLogFile = value;
    }

    /**
     * As with the init run-until time, falls back to the base scenario only when no value was set
     * on this scenario.
     */
    public String getModelInitEventLogFile() {
        if (this.modelInitEventLogFile == null && this.getBaseScenario() != null) {
            return this.getBaseScenario().getModelInitEventLogFile();
        }

        return this.modelInitEventLogFile;
    }

    /**
     * A null warmup counts as "not overridden", so passing null to setWarmup restores inheritance
     * from the base scenario.
     */
    public CodeExpression getWarmup() {
        if (!this.isWarmupOverridden() && this.getBaseScenario() != null) {
            return this.getBaseScenario().getWarmup();
        }

        return this.warmup;
    }

    /* package private */
    public void setWarmup(CodeExpression value) {
        this.setWarmupOverridden(value != null);
        this.warmup = value;
    }

    private boolean isWarmupOverridden() {
        return this.warmupOverridden;
    }

    private void setWarmupOverridden(boolean value) {
        this.warmupOverridden = value;
    }

    public Scenario getBaseScenario() {
        return this.baseScenario;
    }

    /* package private */
    public void setBaseScenario(Scenario value) {
        this.baseScenario = value;
    }

    private boolean isBaseTimeUnitOverridden() {
        return this.baseTimeUnitOverridden;
    }

    private void setBaseTimeUnitOverridden(boolean value) {
        this.baseTimeUnitOverridden = value;
    }

    public void setBaseTimeUnit(int value) {
        this.setBaseTimeUnitOverridden(true);
        this.baseTimeUnit = value;
    }

    /**
     * Inherits from the base scenario until setBaseTimeUnit is called here; the local default is
     * 3.
     */
    public int getBaseTimeUnit() {
        if (!this.isBaseTimeUnitOverridden() && this.getBaseScenario() != null) {
            return this.getBaseScenario().getBaseTimeUnit();
        }

        return this.baseTimeUnit;
    }

    /**
     * With an empty input list nothing is written and the label stays unchanged.
     */
    public void report() throws XMLStreamException, IOException {
        if (this.getInputFiles().size() == 1) {
            this.writeSingleResult();
        } else if (this.getInputFiles().size() > 1) {
            this.mergeResults();
        }
    }

    // Performs a streaming merge of the current results.
    private void mergeResults() throws XMLStreamException, IOException {
        // File/stream objects
        String resultFile = this.createTempFilePath();
        // The merge walks all readers in lockstep, driven by the first reader's events; the other
        // readers are advanced one event per step regardless of their own event type.
        XMLOutputFactory xof = XMLOutputFactory.newInstance();
        FileOutputStream fos = null;
        XMLStreamWriter writer = null;
        ArrayList<XMLStreamReader> readers = null;
        ArrayList<FileInputStream> streams = null;
        boolean endDocument = false; // for termination of the loop

        try {
            // Instantiate the output XMLStreamWriter
            fos = new FileOutputStream(resultFile);
            writer = xof.createXMLStreamWriter(fos);

            // Instantiate the input XMLStreamReaders
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // External entities are disabled so that reading result files never resolves entity
            // references outside the file.
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            readers = new ArrayList<XMLStreamReader>();
            streams = new ArrayList<FileInputStream>();

            for (String file : (ArrayList<String>) this.getInputFiles()) {
                FileInputStream fis = new FileInputStream(file);
                streams.add(fis);

                XMLStreamReader reader = xif.createXMLStreamReader(fis);
                readers.add(reader);
            }

            while (endDocument == false) {
                int parseEvent = readers.get(0).next();

                for (int i = 1; i < readers.size(); i++) {
                    if (readers.get(i).hasNext()) {
                        readers.get(i).next();
                    }
                }

                // Termination depends only on the first reader reaching END_DOCUMENT, so longer
                // inputs are truncated to the first file's length.
                endDocument = (parseEvent == XMLStreamReader.END_DOCUMENT);

                if (parseEvent == XMLStreamReader.START_ELEMENT) {
                    if (haveMatchingStructure(readers)) {
                        // Readers are synchronous:
                        // * Copy the element once.

                        // Use the first reader, since they are the same:
                        copyElement(readers.get(0), writer);
                    } else {
                        // Readers are out of sync:
                        // * Structure of files is different
                        //      * Write each element with its own start and end tag

                        this.copyElements(readers, writer);
                    }
                } else if (parseEvent == XMLStreamReader.END_ELEMENT) {
                    // Closing element: write it once.
                    writer.writeEndElement();
                }
            }
            // The label is only set when the merge finishes; on an exception the finally block
            // still deletes the input files.
            this.setLabel(resultFile);
        }
        finally { // free resources
            if (writer != null) {
                writer.close();
            }
            if (fos != null) {
                fos.close();
            }

            this.closeStreams(readers, streams);

            // Delete all the files used as input
            for (String file : (ArrayList<String>) this.getInputFiles()) {
                File fileObj = new File(file);
                fileObj.delete();
            }
        }
    }

    /**
     * Creates a temporary file to hold final results information.
     * @return The path to a temporary file.
     */
    private String createTempFilePath() throws IOException {
        // Create unique suffix for the tempfile
        UUID uuid = UUID.randomUUID();
        // A random UUID keeps files distinct for scenarios with the same name; createTempFile
        // appends its own suffix as well.
        String filePrefix = MessageFormat.format("L-SIM_ScenarioResults_{0}_{1}", this.getName(), uuid.toString());
        File tempFile = File.createTempFile(filePrefix, ".xml");
        return tempFile.getAbsolutePath();
    }

    /**
     * Reads the list of XMLStreamReaders to determine if they have a matching structure.
     * @param readers The readers to analyze.
     * @return <code>true</code>, if the readers have the same element and attribute structure;
     * otherwise, <code>false</code>.
     */
    private boolean haveMatchingStructure(ArrayList readers) {
        boolean allMatch = true;
        XMLStreamReader root = (XMLStreamReader) readers.get(0);

        // Stops at the first mismatch; each reader is compared against the first one, not against
        // its neighbour.
        for (int i = 1; i < readers.size() && allMatch; i++) {
            XMLStreamReader currReader = (XMLStreamReader) readers.get(i);
            allMatch &= isSameElement(root, currReader);
        }

        return allMatch;
    }

    /**
     * Determines whether or not two elements have a matching structure.
     * @param el1 The first element to compare.
     * @param el2 The second element to compare.
     * @return <code>true</code> if the elements have the same local name, attribute count and attribute values
     * (ignoring case); otherwise, <code>false</code>.
     */
    private static boolean isSameElement(XMLStreamReader el1, XMLStreamReader el2) {
        // Attributes are compared by position and value only, ignoring case and attribute names.
        boolean isSame = el1.getLocalName().equalsIgnoreCase(el2.getLocalName());
        isSame = isSame && el1.getAttributeCount() == el2.getAttributeCount();

        for (int i = 0; i < el1.getAttributeCount() && isSame; i++) {
            isSame = el1.getAttributeValue(i).equalsIgnoreCase(el2.getAttributeValue(i));
        }

        return isSame;
    }

    private void writeSingleResult() throws XMLStreamException, IOException {
        // Intermediate objects.
        XMLStreamReader reader = null;
        XMLStreamWriter writer = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String singleResultFile = null; // hold the filepath until after resource disposal so we can delete the file.

        try {
            String resultFile = this.createTempFilePath();

            // Should be a single result file when this is invoked.
            singleResultFile = (String) this.getInputFiles().get(0);
            fis = new FileInputStream(singleResultFile);
            fos = new FileOutputStream(resultFile);
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            reader = xif.createXMLStreamReader(fis);

            XMLOutputFactory xof = XMLOutputFactory.newInstance();
            writer = xof.createXMLStreamWriter(fos);

            boolean endDocument = false;
            while (!endDocument) {
                int parseEvent = reader.next();
                endDocument = (parseEvent == XMLStreamReader.END_DOCUMENT);
                if (parseEvent == XMLStreamReader.START_ELEMENT) {
                    // Copy the element to the writer.
                    copyElement(reader, writer);
                } else if (parseEvent == XMLStreamReader.END_ELEMENT) {
                    // Closing element.
                    writer.writeEndElement();
                }
            }

            this.setLabel(resultFile);
        } finally { // dispose resources
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }

            // Delete the file used for input
            File file = new File(singleResultFile);
            file.delete();
        }
    }

    private static void copyElement(XMLStreamReader reader, XMLStreamWriter writer) throws XMLStreamException {
        String name = reader.getLocalName();
        String ns = reader.getNamespaceURI();
        writer.writeStartElement(reader.getPrefix(), name, ns);

        // Namespace declarations are copied only onto the Scenario element, so prefixes used below
        // it must be declared there.
        if (name.equalsIgnoreCase("Scenario")) {
            int ns_count = reader.getNamespaceCount();
            for (int i = 0; i < ns_count; i++) {
                String ns_value = reader.getNamespaceURI(i);
                writer.writeNamespace(reader.getNamespacePrefix(i), ns_value);
            }
        }

        for (int i = 0; i < reader.getAttributeCount(); i++) {
            // Attributes are written by local name only, so their prefixes and namespaces are
            // dropped.
            writer.writeAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
    }

    /**
     * Each reader's element is written complete with its own end tag, so the results of differing
     * files appear side by side.
     */
    private void copyElements(ArrayList<XMLStreamReader> readers, XMLStreamWriter writer) throws XMLStreamException {
        for (XMLStreamReader xsr: readers) {
            copyElement(xsr, writer);

            // Also copy the element's children and its closing tag, leaving each reader on that
            // end element; the main loop then advances every reader past it.
            for (int depth = 1; depth > 0; ) {
                int parseEvent = xsr.next();
                if (parseEvent == XMLStreamReader.START_ELEMENT) {
                    copyElement(xsr, writer);
                    depth++;
                } else if (parseEvent == XMLStreamReader.END_ELEMENT) {
                    writer.writeEndElement();
                    depth--;
                }
            }
        }
    }

    /**
     * Every reader is closed before any of the file streams beneath it.
     */
    private void closeStreams(ArrayList<XMLStreamReader> readers, ArrayList<FileInputStream> streams)
        throws XMLStreamException, IOException {
        // Close the stream reader objects
        for (XMLStreamReader reader : readers) {
           if (reader != null) {
               reader.close();
           }
       }

       // Close any underlying IO Streams
        for (FileInputStream fis : streams) {
           if (fis != null) {
               fis.close();
           }
       }
    }
    private String name;
    private boolean replicationsOverridden;
    private int replications = 1;
    private ScenarioParameters parameters = new ScenarioParameters(this);
    private PAFParameters pafParameters = new PAFParameters(this);
    private String modelInitEventLogFile;
    private CodeISO8601DateTimeExpression modelInitRunUntilTime;
    private boolean warmupOverridden;
    private CodeExpression warmup;
    private Scenario baseScenario;

    private boolean baseTimeUnitOverridden;
    /**
     * Used only until setBaseTimeUnit is called or a base scenario supplies a value.
     */
    private int baseTimeUnit = 3;
    private ArrayList inputFiles = new ArrayList();
    private ArrayList resultFiles = new ArrayList();
    private long seed;
    private String label;

    public long getSeed() {
        return seed;
    }

    public void setSeed(long value) {
        seed = value;
    }

    /**
     * A calendar in the scenario definition.
     */
    /* package private */
    public static class Calendar {
        /**
         * Initializes a new instance of the {@link Calendar} class.
         * @param id The id of the calendar.
         * @param name The name of the calendar.
         * @param timeZone The time zone.
         * @param startDate The start date of the calendar.
         * @param endDate The end date of the calendar.
         */
        /* package private */
        public Calendar(String id, String name, String timeZone, String startDate, String endDate) {
            this.id = id;
            calendarName = name;
            this.timeZone = timeZone;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /* package private */
        String getId() {
            return id;
        }

        /* package private */
        String getCalendarName() {
            return calendarName;
        }

        /* package private */
        String getTimeZone() {
            return timeZone;
        }

        /* package private */
        String getStartDate() {
            return startDate;
        }

        /* package private */
        String getEndDate() {
            return endDate;
        }
        private final String id;
        private final String calendarName;
        private final String timeZone;
        private final String startDate;
        private final String endDate;
    }
}
