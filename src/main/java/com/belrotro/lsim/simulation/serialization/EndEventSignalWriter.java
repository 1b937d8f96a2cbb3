/*
 * Writes an end signal event as one empty EndEventSignal SAX element whose attributes are the
 * inherited end event ones plus the count of triggered signals.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventSignalWriter extends EndEventSerializer {

    @Override
    public void report(ContentHandler handler, Element element) throws SAXException {
        // Start and end are sent back to back, so the element carries attributes but no children
        // or text.
        handler.startElement("", "", "EndEventSignal", buildAttributes(element));
        handler.endElement("", "", "EndEventSignal");
    }

    @Override
    AttributesImpl buildAttributes(Element element) {
        AttributesImpl atts = super.buildAttributes(element);
        atts.addAttribute("", "", "numberOfSignalsTriggered", "CDATA",
                Long
                        .toString(((EndEventSignal) element)
                                .getNumberOfSignalsTriggered()));

        return atts;
    }
}
