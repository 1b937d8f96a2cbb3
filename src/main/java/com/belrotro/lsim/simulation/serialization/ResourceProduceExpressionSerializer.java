/*
 * Converts a resource-produce expression to and from an empty resourceProduceExpression element.
 * The element holds the expression's class name, resource name and quantity. write clears and
 * fills the attribute set passed in by the caller. read uses only the name and quantity attributes
 * and builds a new expression from them.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceProduceExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class ResourceProduceExpressionSerializer implements IResourceExpressionWriter, IResourceExpressionReader
{

    @Override
    public void write(ContentHandler contentHandler, Model model, ResourceExpression exp, AttributesImpl expAttrs) throws SAXException
    {
        ResourceProduceExpression rexpprod = (ResourceProduceExpression)exp;
        // The attribute set comes from the caller and may hold earlier attributes, so it is
        // emptied first.
        expAttrs.clear();

        expAttrs.addAttribute("", "", "type", "CDATA", rexpprod.getClass().getName());
        expAttrs.addAttribute("", "", "name", "CDATA", rexpprod.getName());
        expAttrs.addAttribute("", "", "quantity", "CDATA", Integer.toString(rexpprod.getQuantity()));

        contentHandler.startElement("", "", "resourceProduceExpression", expAttrs);
        contentHandler.endElement("", "", "resourceProduceExpression");
    }

    @Override
    public ResourceExpression read(Model model, DataElement node, ArrayList<DataElement> dataElements)
    {
        String name = node.getAttributes().get("name");
        // Integer.parseInt throws NumberFormatException when quantity is missing or not numeric,
        // and nothing here catches it. A missing name is passed on as null.
        int quant = Integer.parseInt(node.getAttributes().get("quantity"));
        return new ResourceProduceExpression(name, quant);
    }
}
