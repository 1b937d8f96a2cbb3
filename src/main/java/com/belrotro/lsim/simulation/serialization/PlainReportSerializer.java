package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class PlainReportSerializer reports elements using only the behaviour of its base class.
 * <br><br>
 * @see TaskWriterBase
 */
class PlainReportSerializer extends TaskWriterBase {
    /**
     * Adds nothing to the inherited report; the element's output is exactly what TaskWriterBase
     * produces.
     */
    public void report(ContentHandler reportWriter, Element element) throws SAXException {
        super.report(reportWriter, element);
        }

    /**
     * Overridden only to delegate, so the attributes are the base attributes unchanged.
     */
    AttributesImpl buildAttributes(Element element)
            {
            return super.buildAttributes(element);
            }


}
