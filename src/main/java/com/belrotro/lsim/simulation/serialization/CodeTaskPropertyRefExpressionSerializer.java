/*
 * Converts a task property reference expression to an empty "codeTaskPropertyRefExpression"
 * element and back. The property type is stored as a plain integer and the task as its fully
 * qualified name. Reading creates the expression with a null task and hands the name to a
 * CodeTaskPropertyRefExpressionPostLoadCommand in the shared command list, which links the task
 * later.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeTaskPropertyRefExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a reference to a task property: the task by fully qualified name (resolved
 * after loading) and the property code.
 */
class CodeTaskPropertyRefExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		CodeTaskPropertyRefExpression ref = (CodeTaskPropertyRefExpression) expression;
		// Clears what the caller or a previous write left in the shared attribute set.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		attributes.addAttribute("", "", "task", "CDATA", ref.getTask().getFullyQualifiedName());
		attributes.addAttribute("", "", "propertyType", "CDATA", Integer.toString(ref.getPropertyType()));
		handler.startElement("", "", "codeTaskPropertyRefExpression", attributes);
		handler.endElement("", "", "codeTaskPropertyRefExpression");
	}

	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		// There is no range check here. A missing or non-numeric attribute makes Integer.parseInt
		// throw NumberFormatException, and any other integer is accepted as is.
		int propertyType = Integer.parseInt((String) dataElement.getAttributes().get("propertyType"));
		// The task starts as null until the queued command resolves the stored name.
		CodeTaskPropertyRefExpression ref = new CodeTaskPropertyRefExpression(null, propertyType);
		commands.add(new CodeTaskPropertyRefExpressionPostLoadCommand(null, dataElement, model, (String) dataElement.getAttributes().get("task"), ref));
		return ref;
	}
}
