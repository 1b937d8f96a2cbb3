package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Definitions;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Elements;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A class used to report definitions and their elements.
 */
class DefinitionsSerializer extends ElementReporter
{
    
    
    /**
     * Writes the given object to the xml.
     * 
     * @param writer
     *            the xml writer
     * @param obj
     *            the object to serialize
     * @throws SAXException 
     */
    @Override
    public void report(ContentHandler writer, Element obj) throws SAXException
    {
        // The base report output comes before the definitions element.
        super.report(writer, obj);
        
        // buildAttributes is called again for each element, so none share a changed attribute set.
        writer.startElement("", "", "definitions", buildAttributes(obj));
        
        writer.startElement("", "", "elements", buildAttributes(obj));
        Elements elements = ((Definitions)obj).getElements();
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = elements.getAt(i);
            
            // Every element goes through the reporter registered for Element, which must handle
            // each concrete type.
            SerializationRegistry.getWriter(Element.class).report(writer, element);
        }
        
        writer.endElement("", "", "elements");
        
        
        // An empty statistics element is always written after the element list.
        writer.startElement("", "", "definitionsStatistics", buildAttributes(obj));
        writer.endElement("", "", "definitionsStatistics");

        writer.endElement("", "", "definitions");
    }    
}
