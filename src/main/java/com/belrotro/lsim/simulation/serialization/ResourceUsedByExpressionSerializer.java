/*
 * Converts a resource-used-by expression to and from an empty resourceUsedByExpression element
 * holding its class name, resource name and requested quantity. write clears and fills the
 * caller's attribute set, and read builds a new expression from only the name and quantity
 * attributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceUsedByExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class ResourceUsedByExpressionSerializer implements IResourceExpressionWriter, IResourceExpressionReader
{
    @Override
    public void write(ContentHandler contentHandler, Model model, ResourceExpression exp, AttributesImpl expAttrs) throws SAXException
    {
        ResourceUsedByExpression rexpusedby = (ResourceUsedByExpression)exp;
        expAttrs.clear();

        expAttrs.addAttribute("", "", "type", "CDATA", rexpusedby.getClass().getName());
        expAttrs.addAttribute("", "", "name", "CDATA", rexpusedby.getName());
        // The requested quantity is stored under the attribute name quantity, which read passes
        // back as the constructor's second argument.
        expAttrs.addAttribute("", "", "quantity", "CDATA", Integer.toString(rexpusedby.getQuantityRequested()));

        contentHandler.startElement("", "", "resourceUsedByExpression", expAttrs);

        contentHandler.endElement("", "", "resourceUsedByExpression");
    }

    @Override
    public ResourceExpression read(Model model, DataElement node, ArrayList<DataElement> dataElements)
    {
        String name = node.getAttributes().get("name");
        // A missing or non-numeric quantity makes Integer.parseInt throw NumberFormatException,
        // which reaches the caller.
        int quant = Integer.parseInt(node.getAttributes().get("quantity"));
        return new ResourceUsedByExpression(name, quant);
    }
}
