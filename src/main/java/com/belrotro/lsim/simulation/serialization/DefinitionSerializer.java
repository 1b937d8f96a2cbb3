package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Definitions;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A class used to write definitions.
 */
class DefinitionSerializer extends SymbolSerializer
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
    public void write(ContentHandler writer, Element obj) throws SAXException
    {
        // The base symbol output comes first; the "attributes" field used below is set by the
        // superclass.
        super.write(writer, obj);
        
        Definitions dfn = (Definitions)obj;
        
        writer.startElement("", "", "definition", attributes);
                
        writer.startElement("", "", "elements", attributes);
        // Elements are written in list order, each through the writer registered for the Element
        // base class, so that writer must dispatch on the runtime type.
        for (int i = 0; i < dfn.getElements().size(); i++)
        {
            Element element = dfn.getElements().getAt(i);                        
            SerializationRegistry.getFactory(Element.class).write(writer, element);
        }
        
        writer.endElement("", "", "elements");
        writer.endElement("", "", "definition");
    }    
}
