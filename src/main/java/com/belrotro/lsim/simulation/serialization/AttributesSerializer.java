package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.AttributeType;
import com.belrotro.lsim.simulation.core.Attributes;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class AttributesSerializer implements utility serialization methods for handling
 * the serialization of an <id>Attributes</id> collection object.
 * <br><br>
 */
class AttributesSerializer {

    /**
     * Write attributes to the given XML writer.
     *
     * @param writer the writer
     * @param elementName name of element to use
     * @param attributeList the attribute list
     * @param reusing_attributes - an AttributesImpl reusing object
     * @throws SAXException the SAX exception
     */
    static void writeAttributes(ContentHandler writer, String elementName, Attributes attributeList, AttributesImpl reusing_attributes) throws SAXException
    {
        // Clears leftover attributes so the wrapper element is written with no attributes.
        reusing_attributes.clear();
        writer.startElement("", "", elementName, reusing_attributes);

        for (int i=0; i<attributeList.size(); i++)
        {
            reusing_attributes.addAttribute("", "", "name", "CDATA", attributeList.get(i).getName());
            reusing_attributes.addAttribute("", "", "type", "CDATA",  com.belrotro.lsim.simulation.core.AttributeType.toString(attributeList.get(i).getType()));
            // The value is written through toString, so a null value would throw here.
            reusing_attributes.addAttribute("", "", "value", "CDATA",  attributeList.get(i).getValue().toString());
            writer.startElement("", "", "attribute", reusing_attributes);
            writer.endElement("", "", "attribute");

            // Clears after each attribute so the next one does not duplicate name, type and value.
            reusing_attributes.clear();
        }

        writer.endElement("", "", elementName);
    }
    
    /**
     * Read attributes.
     *
     * @param dataElement the data element
     * @param attributes the attributes
     * @param model the model
     */
    static void readAttributes(DataElement dataElement, Attributes attributes, Model model)
    {
        // A null element means there are no attributes to read, and the collection is left
        // untouched.
        if (dataElement != null)
        {
            for (int i = 0; i < dataElement.getDataElements().size(); i++)
            {
                try
                {
                    DataElement element = (DataElement)dataElement.getDataElements().get(i);

                    // An unknown type throws, and that entry alone is logged and skipped while the
                    // remaining entries are still read.
                    int type = parseAttributeType(element);

                    Attribute attribute = Attribute.create(model, (String)element.getAttributes().get("name"), type);
                    // The attribute is added before its value is parsed, so a badly formed number
                    // leaves it in the collection without the value.
                    attributes.add(attribute);

                    String value = (String)element.getAttributes().get("value");
                    // Type codes 0, 1 and 2 select double, integer and string parsing
                    // respectively; any other code keeps the value Attribute.create gave it.
                    if (attribute.getType() == 0)
                       attribute.setValue(Double.parseDouble(value));
                    if (attribute.getType() == 1)
                       attribute.setValue(Integer.parseInt(value));
                    // A NumberFormatException from the parsing above is not caught here and stops
                    // the whole read.
                    if (attribute.getType() == 2)
                       attribute.setValue(value);
                }
                catch (SerializationException m)
                {
                    model.getLogger().traceException(m);
                }
            }
        }
    }

    /**
     * Parses the attribute type.
     *
     * @param element the element
     *
     * @return the int
     */
    private static int parseAttributeType(DataElement element) {
        int type;
        type = AttributeType.parse((String)element.getAttributes().get("type"));
        // A parse result of -1 marks an unrecognised type name.
        if (type == -1)
           throwInvalidAttributeType(element);
        return type;
    }

    /**
     * Throw invalid attribute type.
     *
     * @param element the element
     *
     * @throws SerializationException the serialization exception
     */
    private static void throwInvalidAttributeType(DataElement element) {
        String message = LocaleResources.getInstance().getString("AttributeInvalidType_Error_fmt");
        message = MessageFormat.format(message, element.getAttributes().get("type"),
                                               element.getAttributes().get("name"));
        throw new SerializationException(message);
    }

}
