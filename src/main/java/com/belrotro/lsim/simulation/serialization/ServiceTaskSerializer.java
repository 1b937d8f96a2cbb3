/*
 * Writes a service task as one serviceTask XML element. Its priority and activity marker are
 * appended to the inherited attributes list after super.write. The task time, token enter and
 * leave statements, resource rule, intermediate events, loop settings, risks and controls then
 * follow as children in that fixed order. The single attributes field is reused for every element,
 * which works because a SAX handler may only read the list during its startElement call.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ServiceTask;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The Class ServiceTaskSerializer implements the <id>write</id> method for tasks of type <id>ServiceTask</id>.
 * <br><br>
 * @see SymbolSerializer
 */
class ServiceTaskSerializer extends SymbolSerializer {

    public void write(ContentHandler writer, Element element) throws SAXException {

        super.write(writer, element);

        ServiceTask task = (ServiceTask)element;

        // add needed attributes for task
        attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(task.getPriority()));
        attributes.addAttribute("", "", "activityMarker", "CDATA", ActivityMarker.toString(task.getActivityMarker()));
        
        // The attributes must be complete before this call, since the children written after it
        // reuse and change the same list.
        writer.startElement("", "", "serviceTask", attributes);


        // add child elements
        ExpressionSerializer.writeExpression(writer, task.getTaskTime(), attributes);
        StatementListWriter.write(writer, task.getModel(), "tokenEnterStatements", task.getTokenEnterStatements(), attributes);
        StatementListWriter.write(writer, task.getModel(), "tokenLeaveStatements", task.getTokenLeaveStatements(), attributes);
        ResourceRuleReader.write(writer, element.getModel(), task.getResourceRule(), attributes);
        IntermediateEventWriter.write(writer, task.getIntermediateEvents(), attributes);
   
        StandardLoopWriter.write(writer, task.getStandardLoopInfo(), attributes, task.getActivityMarker());
        MultiInstanceLoopWriter.write(writer, task.getMultiInstanceLoopInfo(), attributes, task.getActivityMarker());
        writeRisks(writer, task);
        writeControls(writer, task);
        
        writer.endElement("", "", "serviceTask");
    }
    

    /**
     * Write risks.
     *
     * @param writer the writer
     * @param task the task
     * @throws SAXException the SAX exception
     */
    public void writeRisks(ContentHandler writer, ServiceTask task) throws SAXException {
        // Cleared first so no entries added earlier in write end up on the risks element.
        attributes.clear();
        writer.startElement("", "", "risks", attributes);
        for (int i=0; i < task.getRisks().size(); i++)
        {
            attributes.addAttribute("", "", "name", "CDATA", task.getRisks().get(i).getName());
            writer.startElement("", "", "risk", attributes);
            writer.endElement("", "", "risk");
            // Clearing after each risk gives every risk element only its own name; e.g. risks A
            // and B yield two risk elements, named A and B.
            attributes.clear();
        }
        writer.endElement("", "", "risks");
    }

    /**
     * Write controls.
     *
     * @param writer the writer
     * @param task the task
     * @throws SAXException the SAX exception
     */
    public void writeControls(ContentHandler writer, ServiceTask task) throws SAXException {
        // Same pattern as writeRisks: an empty controls wrapper, then one control element per
        // entry in list order; with no controls only the empty wrapper is written.
        attributes.clear();
        writer.startElement("", "", "controls", attributes);
        for (int i=0; i < task.getControls().size(); i++)
        {
            attributes.addAttribute("", "", "name", "CDATA", task.getControls().get(i).getName());
            writer.startElement("", "", "control", attributes);
            writer.endElement("", "", "control");
            attributes.clear();
        }
        writer.endElement("", "", "controls");
    }


}
