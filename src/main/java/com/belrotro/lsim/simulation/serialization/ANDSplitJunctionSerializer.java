/*
 * Writes an AND split junction as an empty ANDSplitJunction XML element. Its attributes are the
 * ones the superclass write puts into the inherited attributes object, plus the token collection
 * capacity.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Implement writing for:
 * <ul>
 * <li>ANDSplitJunction</li>
 * </ul>
 */
class ANDSplitJunctionSerializer extends SymbolSerializer {

    public ANDSplitJunctionSerializer() {
    }

    @Override
    public void write(ContentHandler handler, Element element) throws SAXException {
        super.write(handler, element);
        ANDSplitJunction andSplit = (ANDSplitJunction) element;
        attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(andSplit.getTokenCollection().getCapacity()));

        handler.startElement("", "", "ANDSplitJunction", attributes);
        // Clearing after the element starts keeps these attributes from leaking into the next
        // element written through the same shared attributes object.
        attributes.clear();
        handler.endElement("", "", "ANDSplitJunction");
    }
}
