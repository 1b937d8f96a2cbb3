/*
 * Groups result-bearing PafParameterElements into a tree and writes that tree as one XML results
 * document per replication. The tree is element parameter (keyed by getName2), then perspective
 * (keyed by grandparent name), then parameter type (keyed by parent name), then values. All keys
 * are matched ignoring case, and order of first appearance is kept. Grouping happens once in the
 * constructor. write creates a uniquely named temporary file, emits a Scenario root, walks the
 * tree through nested writer methods that mirror its levels, and then adds the file path to the
 * scenario's input files.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultRequestValue;
import com.belrotro.lsim.simulation.misc.BinaryPredicate;
import com.belrotro.lsim.simulation.misc.Collections;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;
import com.belrotro.lsim.simulation.serialization.common.WriterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the (results) output file. Adds the file path to the Scenario input files.
 */
public class PafResultsWriter {

    /**
     * The grouped ElementParameter list built by groupParameters, not the raw parameter elements
     * passed to the constructor.
     */
    private ArrayList parameters;
    /**
     * Used both in the temporary file name and as the "instance" attribute of every parameter
     * value element.
     */
    private int replication;
    private Scenario scenario;
    private Model model;

    /**
     * The top level of the tree: one entry per distinct element name, holding its perspectives in
     * order of first appearance.
     */
    private static class ElementParameter {
        private String name;
        ArrayList getPerspectives() {
            return perspectives;
        }

        void setName(String value) {
            name = value;
        }

        String getName() {
            return name;
        }

        private ArrayList perspectives;


        ElementParameter() {
            perspectives = new ArrayList();
        }

        /**
         * Collections.find passes the list item first and the search key second, as the casts
         * require. A null item or a null key never matches.
         */
        private static BinaryPredicate elementParameterMatcher = new BinaryPredicate() {
            @Override
            public boolean compare(Object o, Object o1) {
                ElementParameter p = (ElementParameter)o;
                String strName = (String)o1;
                boolean found = false;
                if (p != null && strName != null) {
                    found = p.getName().equalsIgnoreCase(strName);
                }
                return found;
            }

        };

        /**
         * Perspectives are matched on element (grandparent) name only. When two parameters share
         * it but have different vendor names, the first vendor name is kept.
         */
        private static BinaryPredicate perspectiveMatcher = new BinaryPredicate() {
            @Override
            public boolean compare(Object o, Object o1) {
                Perspective p = (Perspective)o;
                String strElementName = (String)o1;
                boolean found = false;
                if (p != null && strElementName != null) {
                    found = p.getElementName().equalsIgnoreCase(strElementName);
                }
                return found;
            }
        };

        private static BinaryPredicate parameterTypeMatcher = new BinaryPredicate() {
            @Override
            public boolean compare(Object o, Object o1) {
                ParameterType p = (ParameterType)o;
                String strName = (String)o1;
                boolean found = false;
                if (p != null && strName != null) {
                    found = p.getName().equalsIgnoreCase(strName);
                }
                return found;
            }
        };


        /**
         * Example: parameters for Task1 under grandparent "Costs", one with parent "FixedCost" and
         * one with parent "UnitCost", yield one ElementParameter Task1. It has one perspective
         * Costs holding two parameter types. A third Task1 "FixedCost" value would be added to the
         * existing FixedCost type.
         */
        private static ArrayList groupParameters(ArrayList arrParameterValues) {
            ArrayList results = new ArrayList();

            for (int index = 0; index < arrParameterValues.size(); ++index) {
                PafParameterElement pval = (PafParameterElement)arrParameterValues.get(index);
                // Parameters never bound to a collector carry no values and are left out of the
                // output entirely.
                if (pval.hasResultValues() == false) {
                    continue;
                }

                ParameterValue pv = new ParameterValue();
                pv.setResultRequestValues(pval.getResultValues());
                pv.setResult(pval.getContent());
                pv.setType(pval.getType());

                // Searches only the groups built so far, so each element name appears once, with
                // the casing of its first occurrence.
                ElementParameter parentParam = (ElementParameter)Collections.find(results, pval.getName2(), elementParameterMatcher);
                if (parentParam != null) {

                    Perspective persp = (Perspective)Collections.find(parentParam.getPerspectives(), pval.getGrandparentName(), perspectiveMatcher);
                    if (persp == null) {
                        persp = createPerspective(pval.getGrandparentName(), pval.getVendorName());
                        parentParam.getPerspectives().add(persp);
                    }

                    ParameterType paramType = (ParameterType)Collections.find(persp.getParameterTypes(), pval.getParentName(), parameterTypeMatcher);
                    if (paramType != null) {
                        paramType.getValues().add(pv);
                    } else {
                        paramType = createParameterType(pval.getParentName());
                        persp.getParameterTypes().add(paramType);
                        paramType.getValues().add(pv);
                    }

                } else {
                    // First time this element name is seen, so the full element, perspective and
                    // type chain is created for it.
                    parentParam = createElementParameter(pval.getName2());
                    Perspective persp = createPerspective(pval.getGrandparentName(), pval.getVendorName());
                    parentParam.getPerspectives().add(persp);
                    ParameterType paramType = createParameterType(pval.getParentName());
                    persp.getParameterTypes().add(paramType);
                    paramType.getValues().add(pv);
                    results.add(parentParam);
                }
            }

            return results;
        }

        private static ElementParameter createElementParameter(String strName) {
            ElementParameter parentParam = new ElementParameter();
            parentParam.setName(strName);
            return parentParam;
        }

        private static Perspective createPerspective(String strElementName, String strVendorName) {
            Perspective persp = new Perspective();
            persp.setElementName(strElementName);
            persp.setName(strVendorName);
            return persp;
        }

        private static ParameterType createParameterType(String strName) {
            ParameterType pt = new ParameterType();
            pt.setName(strName);
            return pt;
        }

    }

    /**
     * Its elementName becomes the local name of the XML element. Its name holds the vendor name
     * and, when not null, becomes the element's "name" attribute.
     */
    private static class Perspective {
        private String elementName;
        String name;
        private ArrayList parameterTypes;
        Perspective() {
            parameterTypes = new ArrayList();
        }

        ArrayList getParameterTypes() {
            return parameterTypes;
        }

        void setElementName(String value) {
            elementName = value;
        }

        String getElementName() {
            return elementName;
        }

        String getName() { return name; }
        void setName(String value) { name = value; }

    }


    /**
     * Its name becomes the local name of the XML element that wraps its values.
     */
    private static class ParameterType {
        private ArrayList values;
        public ParameterType() {
            values = new ArrayList();
        }

        public ArrayList getValues() {
            return values;
        }

        void setName(String value) {
            name = value;
        }
        String getName() {
            return name;
        }
        private String name;
    }

    /**
     * type becomes the value element's local name, result becomes its "result" attribute, and the
     * samples decide between a "value" attribute and TimeValue children.
     */
    private static class ParameterValue {
        private String type;
        String getType() {
            return type;
        }
        void setType(String value) {
            type = value;
        }

        String getResult() { return result; }
        void setResult(String value) { result = value; }

        private String result;

        // collected result values
        private ArrayList resultRequestValues;

        ArrayList getResultRequestValues() { return resultRequestValues; }
        void setResultRequestValues(ArrayList value) { resultRequestValues = value; }

    }

    ArrayList getParameters() {return this.parameters; }

    /**
     * Grouping runs here, so only parameters whose values were set before construction are
     * written.
     */
    public PafResultsWriter(Scenario scenario, Model model, ArrayList arrParameters, int replication) {
        this.parameters = ElementParameter.groupParameters(arrParameters);
        this.replication = replication;
        this.scenario = scenario;
        this.model = model;
    }

    /**
     * Example: scenario "S1" and replication 2 give a prefix "L-SIM_ReplicationResults_S1_R2_"
     * plus a random UUID. createTempFile then adds its own unique part and ".xml". A null scenario
     * gives an empty scenario part. MessageFormat groups digits, so replication 1000 can appear as
     * "1,000".
     */
    private String createTempResultsFile() throws IOException {
        UUID guid = UUID.randomUUID();     //Creates a new GUID
        String scenarioName = "";
        if (scenario != null) {
            scenarioName = scenario.getName();
        }
        File tempFile = File.createTempFile(MessageFormat.format("L-SIM_ReplicationResults_{0}_R{1}_{2}",
                scenarioName, replication, guid.toString()), ".xml");
        return tempFile.getAbsolutePath();
    }

    public void write(Experiment experiment) throws XMLStreamException, IOException {
        String strResultsFilePath = createTempResultsFile();
        XMLStreamWriter writer = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strResultsFilePath);
            // The stream encoding matches the encoding declared in the XML header written next.
            writer = XMLOutputFactory.newInstance().createXMLStreamWriter(fos, "ISO-8859-1");
            writer.writeStartDocument("ISO-8859-1", "1.0");

            String scenarioName = "";
            if (scenario != null) {
                scenarioName = scenario.getName();
            }

            // root element
            writer.writeStartElement(experiment.getPafXmlPrefix(), "Scenario", experiment.getPafXmlNamespace());
            // An empty PAF namespace is not declared.
            if (experiment.getPafXmlNamespace().length() > 0) {
                writer.writeNamespace(experiment.getPafXmlPrefix(), experiment.getPafXmlNamespace());
            }

            // The extension namespace is declared on the root only when its prefix is non-blank;
            // without it, vendor perspectives and TimeValue elements are in the BPSim namespace.
            if (!experiment.getLsimExtensionPrefix().trim().isEmpty()) {
                writer.writeNamespace(experiment.getLsimExtensionPrefix(), experiment.getLsimExtensionNamespace());
            }
            // id and name both get a "_results" suffix, while "result" refers to the scenario by
            // its plain name.
            writer.writeAttribute("id", scenarioName + "_results");
            writer.writeAttribute("name", scenarioName + "_results");
            writer.writeAttribute("result", scenarioName);
            writer.writeAttribute("vendor", "Belrotro Group L-SIM " + WriterUtils.getManifestVersion());
            // write out all elements and results
            this.writeElementParameters(parameters, writer, experiment);

            // end root element and document
            writer.writeEndDocument();
            // Reached only when writing finished without an exception, so a failed write never
            // registers its file.
            scenario.getInputFiles().add(strResultsFilePath);

        } finally {
            // The writer is closed first. XMLStreamWriter.close does not close the underlying
            // stream, which is why fos is closed separately.
            if (writer != null) {
                writer.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    private void writeElementParameters(ArrayList arr, XMLStreamWriter writer, Experiment experiment) throws XMLStreamException {

        for (int index = 0; index < arr.size(); ++index) {
            ElementParameter p = (ElementParameter)arr.get(index);
            // node name is the part after the last '.'
            String name = p.getName();
            int from = 0;
            int indexOf = name.lastIndexOf(".");
            if (indexOf != -1) {
                from = indexOf + 1;
                name = name.substring(from);
            }
            writer.writeStartElement(experiment.getPafXmlPrefix(), "ElementParameters", experiment.getPafXmlNamespace());
            writer.writeAttribute("elementRef", name);
            this.writePerspectives(p.getPerspectives(), writer, experiment);
            writer.writeEndElement();
        }
    }

    private void writePerspectives(ArrayList arr, XMLStreamWriter writer, Experiment experiment) throws XMLStreamException {
        for (int index = 0; index < arr.size(); ++index) {
            boolean bHasName = false;
            Perspective perspective = (Perspective)arr.get(index);
            String name = perspective.getName();
            String elementName = perspective.getElementName();
            // The grandparent name of the grouped parameters becomes the element's local name, in
            // the PAF namespace.
            writer.writeStartElement(experiment.getPafXmlPrefix(), elementName, experiment.getPafXmlNamespace());
            // A non-null vendor name marks a vendor extension perspective, which moves its
            // parameter types into the extension namespace.
            if (name != null) {
                writer.writeAttribute("name", name);
                bHasName = true;
            }
            this.writeParameterTypes(perspective.getParameterTypes(), writer, bHasName, experiment);
            writer.writeEndElement();
        }
    }

    private void writeParameterTypes(ArrayList arr, XMLStreamWriter writer, boolean bIsVendorExtension, Experiment experiment) throws XMLStreamException {
        for (int index = 0; index < arr.size(); ++index) {
            ParameterType pt = (ParameterType)arr.get(index);
            String name = pt.getName();
            String strPrefix = experiment.getPafXmlPrefix();
            String strNamespace = experiment.getPafXmlNamespace();
            // Vendor perspectives use the extension namespace only when its prefix is non-blank,
            // otherwise they fall back to the PAF namespace.
            if (bIsVendorExtension && !experiment.getLsimExtensionPrefix().trim().isEmpty()) {
                strPrefix = experiment.getLsimExtensionPrefix();
                strNamespace = experiment.getLsimExtensionNamespace();
            }
            writer.writeStartElement(strPrefix, name, strNamespace);
            this.writeParameterValues(pt.getValues(), writer, experiment);
            writer.writeEndElement();
        }
    }

    private void writeParameterValues(ArrayList arr, XMLStreamWriter writer, Experiment experiment) throws XMLStreamException {
        // TimeValue children follow the same rule: the extension namespace when its prefix is
        // non-blank, otherwise the PAF namespace.
        String strPrefix = experiment.getLsimExtensionPrefix();
        String strNamespace = experiment.getLsimExtensionNamespace();
        if (strPrefix.trim().isEmpty()) {
            strPrefix = experiment.getPafXmlPrefix();
            strNamespace = experiment.getPafXmlNamespace();
        }
        for (ParameterValue pv : (ArrayList<ParameterValue>)arr) {
            // start parameter value element
            writer.writeStartElement(experiment.getPafXmlPrefix(), pv.getType(), experiment.getPafXmlNamespace());
            // result attribute
            writer.writeAttribute("result", pv.getResult());
            // instance attribute
            writer.writeAttribute("instance", Integer.toString(replication));
            // More than one sample is written as a series of TimeValue children, each time
            // converted to an ISO 8601 date through the model. Exactly one sample becomes a
            // "value" attribute. No samples leave only the "result" and "instance" attributes.
            if (pv.getResultRequestValues().size() > 1) {
                // generate time series parameter values

                for (ResultRequestValue v : (ArrayList<ResultRequestValue>)pv.getResultRequestValues()) {
                    ISO8601DateTime dateTime = ISO8601DateTime.fromSimulationTime(this.model, v.getTime());
                    writer.writeStartElement(strPrefix, "TimeValue", strNamespace);
                    writer.writeAttribute("time", dateTime.toString());
                    writer.writeAttribute("value", Double.toString(v.getValue()));
                    writer.writeEndElement();
                }
            } else if (pv.getResultRequestValues().size() == 1) {
                // value attribute
                ResultRequestValue v = (ResultRequestValue)pv.getResultRequestValues().get(0);
                // The long cast truncates toward zero, so 3.7 is written "3" for a
                // NumericParameter and "3.7" otherwise.
                if (pv.getType().equals("NumericParameter")) {
                    writer.writeAttribute("value", Long.toString((long)v.getValue()));
                } else {
                    // Checked only when assertions are enabled. Any other type is written with
                    // double formatting.
                    assert(pv.getType().equals("FloatingParameter"));
                    writer.writeAttribute("value", Double.toString(v.getValue()));
                }
            }

            // end parameter value element
            writer.writeEndElement();
        }
    }

}
