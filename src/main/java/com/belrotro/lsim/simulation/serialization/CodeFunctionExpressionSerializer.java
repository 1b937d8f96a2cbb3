/*
 * Serializes an expression that wraps a function. Writing nests the function under a
 * "codeFunctionExpression" element, using the writer registered for the function's class; reading
 * loads the first child's "type" class, finds the registered reader and wraps what it returns.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.IFunction;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a function call expression: the function (a distribution) is the only child,
 * written and read by the classes registered for its class.
 */
class CodeFunctionExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		IFunction function = ((CodeFunctionExpression) expression).getFunction();
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		handler.startElement("", "", "codeFunctionExpression", attributes);
		FunctionWriter writer = SerializationRegistry.getFunctionWriter(function.getClass());
		// Without a registered writer the element stays empty, and nothing is logged when the
		// model is null.
		if (writer != null)
			writer.write(handler, model, function, attributes);
		else if (model != null)
			model.getLogger().traceError("XML serialize error. Could not locate a IFunctionWriter for the function type \"{0}\"", function.getClass().getName());
		handler.endElement("", "", "codeFunctionExpression");
	}

	/**
	 * Returns null when the function cannot be read (logged).
	 */
	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		IFunction function = null;
		// With no child element, the result is null and nothing is logged.
		if (dataElement.getDataElements().size() > 0) {
			DataElement functionData = dataElement.getDataElements().get(0);
			String typeName = functionData.getAttributes().get("type");
			try {
				// The "type" attribute is a fully qualified class name loaded with Class.forName.
				// An unknown name is logged here as an exception and then also logged as the error
				// below.
				FunctionReader reader = SerializationRegistry.getFunctionReader(Class.forName(typeName));
				if (reader != null)
					function = reader.read(model, functionData, commands);
			} catch (ClassNotFoundException e) {
				model.getLogger().traceException(e);
			}
			// The function is still null both when no reader is registered and when the reader
			// returns null.
			if (function == null)
				model.getLogger().traceError("XML parse error. Could not read the function of type \"{0}\"", typeName);
		}
		return function != null ? new CodeFunctionExpression(function) : null;
	}
}
