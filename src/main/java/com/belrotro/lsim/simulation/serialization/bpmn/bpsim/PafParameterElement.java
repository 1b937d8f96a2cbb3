/*
 * Holds one parameter element that names a simulation result to report, and fills in that result's
 * type and collected values. The constructor keeps the trimmed element text as the result name.
 * When the grandparent element is a VendorExtension, it also keeps that element's "name" attribute
 * as the vendor name. prepare does nothing. apply finds the bound model element, builds a result
 * request name from the element, the grandparent name, the parent name and the content, and looks
 * it up in the model's results element. If a PafResultRequestCollector is found, apply copies its
 * result type and its live value list, which PafResultsWriter later groups and writes.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResultsElement;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.util.ArrayList;

public class PafParameterElement extends ParameterBinding {
    private String type;
    private String content;
    private String vendorName;

    /**
     * Stays null until apply finds a matching collector, and hasResultValues tests exactly that.
     * PafResultsWriter skips any parameter whose values are still null.
     */
    private ArrayList resultValues;

    public String getContent() {
        return content;
    }

    String getVendorName() {
        return vendorName;
    }
    void setVendorName(String value) {
        vendorName = value;
    }

    String getType() { return type; }
    void setType(String value) { type = value; }

    ArrayList getResultValues() { return resultValues; }
    void setResultValues(ArrayList value) { resultValues = value; }

    boolean hasResultValues() { return resultValues != null; }

    public PafParameterElement(IReader reader, CodeExpressionProvider codeExpressionProvider, DataElement element, String strBindTarget) {
        super(reader, codeExpressionProvider, element, strBindTarget);
        // This default type is kept whenever apply finds no matching collector, because apply
        // overrides it only when a collector exists.
        type = "FloatingParameter";
        // Trimmed so that whitespace around the element text does not become part of the result
        // request name built in apply.
        content = element.getContent().trim();
        vendorName = null;
        String strGPName = this.getGrandparentName();
        // For any other grandparent the vendor name stays null, and the writer then emits the
        // perspective without a "name" attribute.
        if (strGPName.equalsIgnoreCase("VendorExtension")) {
            this.setVendorName((String)element.getParent().getParent().getAttributes().get("name"));
        }
    }

    @Override
    void prepare(Model model) {
        // not required
    }

    @Override
    void apply(Model model) {
        // resolveCallTarget replaces a CallActivity with its call instance, so the request name is
        // built from the instance rather than from the activity.
        Element element = (Element)this.resolveCallTarget(model.getElements().find( this.getName2()));

        // get the ResultsElement
        ResultsElement results = this.findResultsElement(model);

        // get the IResultRequest for the Element
        String strBinding =  ElementNaming.createResultRequestName(element, this.getGrandparentName(), this.getParentName(), this.content);
        // If nothing is stored under this name, type keeps its default and resultValues stays
        // null.
        PafResultRequestCollector rr = (PafResultRequestCollector)results.getResultRequests().get(strBinding);
        if (rr != null) {
            this.setType(rr.getResultType());
            this.setResultValues(rr.getValues());
        }
    }

    private ResultsElement findResultsElement(Model model) {
        String strResultsElementName = ElementNaming.getResultsElementName();
        ResultsElement foundResult = (ResultsElement)model.getElements().find(strResultsElementName);
        return foundResult;
    }

    /** Resolve a CallActivity to its call instance for binding the result request
     */
    private Element resolveCallTarget(Element element) {
        // A CallActivity is replaced by its call instance, cast to Task when it is a Task and to
        // Process otherwise. Any other element is returned unchanged.
        if (element instanceof CallActivity) {
            Element callTarget = null;
            callTarget = ((CallActivity)element).getCallInstance();
            if (callTarget instanceof Task) {
                element = ((Task)callTarget);
            } else {
                element = ((com.belrotro.lsim.simulation.core.Process)callTarget);
            }
        }
        return element;
    }

}
