/*
 * Converts a dynamic-quantity resource reference expression to and from XML. write emits a
 * resourceReferenceDyamicQtyExpression element with type, name and commit attributes, and
 * ExpressionSerializer nests the quantity expression inside it. read builds the expression from
 * the name and commit attributes, then fills its quantity expression from the quantity child.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceDyamicQtyExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ResourceReferenceDyamicQtyExpressionHandler implements ResourceExpressionWriter, ResourceExpressionReader
{

	@Override
	public void write(ContentHandler contentHandler, Model model, ResourceExpression expre, AttributesImpl attributes) throws SAXException
	{
		ResourceReferenceDyamicQtyExpression expr = (ResourceReferenceDyamicQtyExpression) expre;
		// The caller's buffer is cleared before these attributes are added and again before the
		// nested expression is written, so no values pass between the two elements.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expr.getClass().getName());
		attributes.addAttribute("", "", "name", "CDATA", expr.getName());
		attributes.addAttribute("", "", "commit", "CDATA", Boolean.toString(expr.isCommit()));
		contentHandler.startElement("", "", "resourceReferenceDyamicQtyExpression", attributes);
		attributes.clear();
		ExpressionSerializer.writeExpression(contentHandler, expr.getQuantityExpression(), attributes);

		contentHandler.endElement("", "", "resourceReferenceDyamicQtyExpression");

	}

	@Override
	public ResourceExpression read(Model model, DataElement dataElement, ArrayList commands)
	{
		String name = (String) dataElement.getAttributes().get("name");
		// Boolean.valueOf gives false for a missing or non-true value: "TRUE" gives true, but
		// "yes" gives false.
		boolean commit = Boolean.valueOf((String) dataElement.getAttributes().get("commit"));
		ResourceReferenceDyamicQtyExpression expr = new ResourceReferenceDyamicQtyExpression(model, name, commit);
		ExpressionSerializer.readExpression(dataElement.find("quantity"), expr.getQuantityExpression(), commands);
		return expr;
	}

}
