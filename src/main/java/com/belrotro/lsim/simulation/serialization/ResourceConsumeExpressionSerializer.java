/*
 * Turns a resource consume expression into a childless element and back. write puts the class
 * name, resource name and quantity into attributes, and read parses them into a new expression.
 * The "type" attribute holds the class name so that a reader can be chosen by class.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceConsumeExpression;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a resourceConsumeExpression element that has no children: the resource name
 * and the quantity consumed.
 */
class ResourceConsumeExpressionSerializer implements IResourceExpressionWriter, IResourceExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, ResourceExpression expression, AttributesImpl attributes) throws SAXException {
		ResourceConsumeExpression consume = (ResourceConsumeExpression) expression;
		// The attributes object is shared, so it is cleared first; otherwise attributes left by an
		// earlier writer would appear on this element.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", consume.getClass().getName());
		attributes.addAttribute("", "", "name", "CDATA", consume.getName());
		attributes.addAttribute("", "", "quantity", "CDATA", Integer.toString(consume.getQuantity()));
		handler.startElement("", "", "resourceConsumeExpression", attributes);
		handler.endElement("", "", "resourceConsumeExpression");
	}

	@Override
	public ResourceExpression read(Model model, DataElement dataElement, ArrayList<DataElement> commands) {
		// For example, quantity="3" gives a consume of 3. A missing or non-numeric quantity makes
		// parseInt throw NumberFormatException.
		int quantity = Integer.parseInt(dataElement.getAttributes().get("quantity"));
		return new ResourceConsumeExpression(dataElement.getAttributes().get("name"), quantity);
	}
}
