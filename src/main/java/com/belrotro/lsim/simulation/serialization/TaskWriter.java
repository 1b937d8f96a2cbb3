/*
 * Writes a task as one XML element, named task unless a subclass overrides getTagName. The
 * element's attributes hold the token type, priority and activity marker. Its children are written
 * in a fixed order: task time expression, token enter and leave statement lists, resource rule,
 * intermediate events, standard and multi-instance loop info, then risks and controls. Each child
 * writer receives the inherited attributes field, and writeRisks and writeControls clear it before
 * they use it.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Task;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class TaskWriter extends SymbolSerializer
{
    public TaskWriter()
    {
    }

    /**
     * This name is used for both the opening and the closing tag, so a subclass that overrides it
     * keeps the two matched.
     */
    protected String getTagName()
    {
        return "task";
    }

    @Override
    public void write(ContentHandler contentHandler, Element element) throws SAXException
    {
        super.write(contentHandler, element);

        Task t = (Task)element;

        // The tokenType attribute is left out when the task has no token type.
        if(t.getTokenType() != null)
            attributes.addAttribute("", "", "tokenType", "CDATA", t.getTokenType().getName());
        
        attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(t.getPriority()));
        attributes.addAttribute("", "", "activityMarker", "CDATA", ActivityMarker.toString(t.getActivityMarker()));
        contentHandler.startElement("", "", getTagName(), attributes);
        
        // The children reuse the attributes object only after startElement has consumed it.
        // writeExpression, for example, clears the object before filling it.
        ExpressionSerializer.writeExpression(contentHandler, t.getTaskTime(), attributes);
        StatementListWriter.write(contentHandler, t.getModel(), "tokenEnterStatements", t.getTokenEnterStatements(), attributes);
        StatementListWriter.write(contentHandler, t.getModel(), "tokenLeaveStatements", t.getTokenLeaveStatements(), attributes);

        ResourceRuleReader.write(contentHandler, element.getModel(), t.getResourceRule(), attributes);
        
        IntermediateEventWriter.write(contentHandler, t.getIntermediateEvents(), attributes);
        
        // The loop writers also get the activity marker, alongside the loop info.
        StandardLoopWriter.write(contentHandler, t.getStandardLoopInfo(), attributes, t.getActivityMarker());
        
        MultiInstanceLoopWriter.write(contentHandler, t.getMultiInstanceLoopInfo(), attributes, t.getActivityMarker());
        
        writeRisks(contentHandler, t);
        writeControls(contentHandler, t);
        
        contentHandler.endElement("", "", getTagName());
    }


    /**
     * Writes a risks element with one empty risk child per risk, each carrying only the risk's
     * name. A task with no risks gives an empty risks element.
     */
    public void writeRisks(ContentHandler contentHandler, Task t) throws SAXException
    {
        attributes.clear();
        contentHandler.startElement("", "", "risks", attributes);
        for(int i = 0;i < t.getRisks().size(); i++)
        {
            attributes.addAttribute("", "", "name", "CDATA", t.getRisks().get(i).getName());
            contentHandler.startElement("", "", "risk", attributes);
            contentHandler.endElement("", "", "risk");
            // The set is cleared after each risk so that names do not pile up on the next child.
            attributes.clear();
        }
        contentHandler.endElement("", "", "risks");
    }

    /**
     * Follows the same pattern as writeRisks, with a controls element containing one named control
     * child per control.
     */
    public void writeControls(ContentHandler contentHandler, Task t) throws SAXException
    {
        attributes.clear();
        contentHandler.startElement("", "", "controls", attributes);
        for(int i = 0;i < t.getControls().size(); i++)
        {
            attributes.addAttribute("", "", "name", "CDATA", t.getControls().get(i).getName());
            contentHandler.startElement("", "", "control", attributes);
            contentHandler.endElement("", "", "control");
            attributes.clear();
        }
        contentHandler.endElement("", "", "controls");
    }
}
