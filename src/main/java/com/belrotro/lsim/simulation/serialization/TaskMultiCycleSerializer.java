/*
 * Writes a multi-cycle task as one taskMultiCycle XML element. Priority, token collection
 * capacity, activity marker, task type and an optional token type are appended to the inherited
 * attributes list after super.write. Children follow in a fixed order: start delay, execution
 * interval, token enter and leave statements, resource rule, the cycles, intermediate events, loop
 * settings, risks and controls. The single attributes field is shared by all these writes, so each
 * helper clears it before starting its own elements.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TaskCycle;
import com.belrotro.lsim.simulation.core.TaskCycleProcessingMode;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TaskType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The Class TaskMultiCycleSerializer implements the <id>write</id> method for tasks of type <id>TaskMultiCycle</id>.
 * <br><br>
 * @see SymbolSerializer
 */
class TaskMultiCycleSerializer extends SymbolSerializer {


    public void write(ContentHandler writer, Element element) throws SAXException {

        super.write(writer, element);

        TaskMultiCycle task = (TaskMultiCycle)element;

        // add needed attributes for task
        attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(task.getPriority()));
        attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(task.getTokenCollection().getCapacity()));
        attributes.addAttribute("", "", "activityMarker", "CDATA", ActivityMarker.toString(task.getActivityMarker()));
        attributes.addAttribute("", "", "taskType", "CDATA", TaskType.toString(task.getTaskType()));
        // When the token type is null, the tokenType attribute is omitted altogether.
        if (task.getTokenType() != null) {
            attributes.addAttribute("", "", "tokenType", "CDATA", task.getTokenType().getName());
        }
        // All task attributes must be in the list before this call, since the child writers below
        // reuse it.
        writer.startElement("", "", "taskMultiCycle", attributes);

        // add child elements
        ExpressionSerializer.writeExpression(writer, task.getStartDelayTime(), attributes);
        ExpressionSerializer.writeExpression(writer, task.getExecutionInterval(), attributes);
        StatementListWriter.write(writer, task.getModel(), "tokenEnterStatements", task.getTokenEnterStatements(), attributes);
        StatementListWriter.write(writer, task.getModel(), "tokenLeaveStatements", task.getTokenLeaveStatements(), attributes);
        ResourceRuleReader.write(writer, element.getModel(), task.getResourceRule(), attributes);
        // Cycles are written after the resource rule and before the intermediate events; moving
        // this call changes the element order in the output.
        writeCycles(writer, task);
        
        IntermediateEventWriter.write(writer, task.getIntermediateEvents(), attributes);
        StandardLoopWriter.write(writer, task.getStandardLoopInfo(), attributes, task.getActivityMarker());
        MultiInstanceLoopWriter.write(writer, task.getMultiInstanceLoopInfo(), attributes, task.getActivityMarker());
        writeRisks(writer, task);
        writeControls(writer, task);
        writer.endElement("", "", "taskMultiCycle");
    }


    /**
     * Write cycles.
     *
     * @param writer the writer
     * @param task the task
     * @throws SAXException the SAX exception
     */
    public void writeCycles(ContentHandler writer, TaskMultiCycle task) throws SAXException {
        // Cleared so the cycles wrapper gets no attributes left over from the task's own element.
        attributes.clear();
        writer.startElement("", "", "cycles", attributes);
        // Cycles are written in list index order; an empty list yields only an empty cycles
        // element.
        for (int j = 0; j < task.getCycles().size(); j++) {
            TaskCycle cycle = task.getCycles().get(j);
            // Cleared at the top of each pass because the previous cycle's child writers were
            // given the same list; this keeps each cycle element to just its name and
            // processingMode.
            attributes.clear();
            attributes.addAttribute("", "", "name", "CDATA", cycle.getName());
            attributes.addAttribute("", "", "processingMode", "CDATA", TaskCycleProcessingMode.toString(cycle.getProcessingMode()));
            writer.startElement("", "", "cycle", attributes);

            // Each cycle holds its cycle time expression, then its own enter and leave statement
            // lists, using the model of the owning task.
            ExpressionSerializer.writeExpression(writer, cycle.getCycleTime(), attributes);
            StatementListWriter.write(writer, task.getModel(), "tokenEnterStatements", cycle.getTokenEnterStatements(), attributes);
            StatementListWriter.write(writer, task.getModel(), "tokenLeaveStatements", cycle.getTokenLeaveStatements(), attributes);
            writer.endElement("", "", "cycle");
        }

        writer.endElement("", "", "cycles");
    }

    /**
     * Write risks.
     *
     * @param writer the writer
     * @param task the task
     * @throws SAXException the SAX exception
     */
    public void writeRisks(ContentHandler writer, TaskMultiCycle task) throws SAXException {
        attributes.clear();
        writer.startElement("", "", "risks", attributes);
        for (int i=0; i < task.getRisks().size(); i++)
        {
            attributes.addAttribute("", "", "name", "CDATA", task.getRisks().get(i).getName());
            writer.startElement("", "", "risk", attributes);
            writer.endElement("", "", "risk");
            // Cleared after each risk so every risk element carries only its own name; e.g. two
            // risks give two risk elements, each with one name attribute.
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
    public void writeControls(ContentHandler writer, TaskMultiCycle task) throws SAXException {
        attributes.clear();
        writer.startElement("", "", "controls", attributes);
        // Controls follow the same pattern as risks, with one empty control element per entry in
        // list order.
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
