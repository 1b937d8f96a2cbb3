/*
 * Writes any element as a generic element tag carrying its name, class, friendly name and fully
 * qualified name. When the element has a parent, the parent's fully qualified name is added as
 * well. Inside the tag it nests the output of the factory registered for the element's class,
 * followed by the element's attribute list.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class GenericElementWriter extends SymbolSerializer
{

    @Override
    public void write(ContentHandler contentHandler, Element element) throws SAXException
    {
        super.write(contentHandler, element);
        Element pe = null;

        // The parent is fetched by calling getParent by name through LocaleResources. When it is
        // null, no parent attribute is written.
        pe = (Element)LocaleResources.invokeMethod("getParent", Element.class, element, new Object[]{}, new Class[]{});
        
        attributes.addAttribute("", "", "name", "CDATA", element.getName());
        attributes.addAttribute("", "", "type", "CDATA", element.getClass().getName());
        attributes.addAttribute("", "", "friendlyName", "CDATA", element.getFriendlyName());
        attributes.addAttribute("", "", "fullyQualifiedName", "CDATA", element.getFullyQualifiedName());
        
        if(pe != null)
            attributes.addAttribute("", "", "parent", "CDATA", pe.getFullyQualifiedName());

        contentHandler.startElement("", "", "element", attributes);

        // The class-specific factory writes its content inside the element tag, before the
        // attributes list is written.
        SerializationRegistry.getFactory(element.getClass()).write(contentHandler, element);

        //Write attributes
        AttributesSerializer.writeAttributes(contentHandler, "attributes", element.getAttributes(), attributes);

        contentHandler.endElement("", "", "element");
    }
}
