/*
 * Base for element writers that share one reusable AttributesImpl per instance. write and
 * buildAttributes clear it, and the helpers write a symbol's incoming and outgoing sequence flows.
 * Each flow is written with its endpoints, default flag, condition expression and token-enter
 * statements. Each call clears and refills the same buffer, so attributes set before a helper call
 * are gone once it returns.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

abstract class SymbolSerializer implements ElementWriter
{
    /**
     * One buffer per serializer instance, reused for every element it writes instead of being
     * allocated for each one.
     */
    protected AttributesImpl attributes = new AttributesImpl();

    /**
     * Returns an attributes collection to write the element.
     */
    AttributesImpl buildAttributes(Element element)
    {
        this.attributes.clear();
        return attributes;
    }

    /**
     * Clears the attributes before the element is written.
     */
    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        this.attributes.clear();
    }

    /**
     * Write the incoming sequence flows for the symbol.
     */
    protected void writeIncomingSequenceFlows(ContentHandler handler, Symbol symbol) throws SAXException
    {
        // The container starts with the buffer as it is on entry, not cleared, and the per-flow
        // writes then clear it.
        handler.startElement("", "", "incomingSequenceFlows", attributes);
        for (int i = 0; i < symbol.getIncomingSequenceFlows().size(); i++)
        {
            SequenceFlow flow = symbol.getIncomingSequenceFlows().elementAt(i);
            this.writeSequenceFlow(handler, flow);
        }
        handler.endElement("", "", "incomingSequenceFlows");
    }

    /**
     * Write a sequence flow.
     */
    protected void writeSequenceFlow(ContentHandler handler, SequenceFlow flow) throws SAXException
    {
        // Clearing first drops attributes left from the container or from the previous flow.
        attributes.clear();
        attributes.addAttribute("", "", "name", "CDATA", flow.getName());
        // Both endpoints must be set, because a null source or destination throws
        // NullPointerException.
        attributes.addAttribute("", "", "source", "CDATA", flow.getSource().getFullyQualifiedName());
        attributes.addAttribute("", "", "destination", "CDATA", flow.getDestination().getFullyQualifiedName());
        attributes.addAttribute("", "", "isDefault", "CDATA", Boolean.toString(flow.isDefault()));
        
        handler.startElement("", "", "sequenceFlow", attributes);
        
        // The condition and the token-enter statements become children of the sequenceFlow
        // element, in that order.
        ExpressionSerializer.writeExpression(handler, flow.getCondition(), attributes);
        
        StatementListWriter.writeStatements(handler, flow.getModel(),
            "tokenEnterStatements",
            flow.getTokenEnterStatements(),
            attributes);
        
        handler.endElement("", "", "sequenceFlow");
    }

    /**
     * Write the outgoing sequence flows for the symbol.
     */
    protected void writeOutgoingSequenceFlows(ContentHandler handler, Symbol symbol) throws SAXException
    {
        handler.startElement("", "", "outgoingSequenceFlows", attributes);
        for (int i = 0; i < symbol.getOutgoingSequenceFlows().size(); i++)
        {
            SequenceFlow flow = symbol.getOutgoingSequenceFlows().elementAt(i);
            this.writeSequenceFlow(handler, flow);
        }
        handler.endElement("", "", "outgoingSequenceFlows");
    }
}
