/*
 * Writes an OR join junction as an empty ORJoinJunction element carrying the inherited attributes
 * plus the token collection capacity.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.JoinJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class ORJoinJunctionSerializer extends SymbolSerializer
{
    public void write(ContentHandler writer, Element element) throws SAXException
    {
        super.write(writer, element);
        JoinJunction junction = (JoinJunction)element;

        // The capacity is appended to whatever the shared attributes list holds after super.write;
        // e.g. a capacity of 3 is written as "3".
        attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));
        writer.startElement("", "", "ORJoinJunction", attributes);
        // Cleared once the element has started, so the shared list is empty for later writes.
        attributes.clear();
        writer.endElement("", "", "ORJoinJunction");
    }
    
}
