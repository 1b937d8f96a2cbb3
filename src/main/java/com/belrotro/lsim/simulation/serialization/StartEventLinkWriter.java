/*
 * Writes a start event link as an empty startEventLink element. It adds its priority and
 * interrupting flag to the inherited attributes field after the base write has run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventLink;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class StartEventLinkWriter extends SymbolSerializer
{
    public StartEventLinkWriter()
    {
    }

    @Override
    public void write(ContentHandler contentHandler, Element elem) throws SAXException
    {
        super.write(contentHandler, elem);
        StartEventLink sel = (StartEventLink)elem;

        // Both values are written as plain text; for example, priority 3 becomes "3", and the flag
        // becomes "true" or "false".
        attributes.addAttribute("", "", "priority", "CDATA", new Integer(sel.getPriority()).toString());
        attributes.addAttribute("", "", "isInterrupting", "CDATA", new Boolean(sel.isInterrupting()).toString());
        contentHandler.startElement("", "", "startEventLink", attributes);

        contentHandler.endElement("", "", "startEventLink");
    }
}
