package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Lookups of the expression serializers, for the serializers of expressions that nest other
 * expressions.
 */
final class CodeExpressionRegistryAccess {
	/**
	 * This class only holds static lookups and is never instantiated.
	 */
	private CodeExpressionRegistryAccess() {
	}

	/** The reader registered for the resource expression class, or null. */
	static ResourceExpressionReader getResourceExpressionReader(Class type) {
		return SerializationRegistry.getResourceExpressionReader(type);
	}

	/** The writer registered for the resource expression class, or null. */
	static ResourceExpressionWriter getResourceExpressionWriter(Class type) {
		return SerializationRegistry.getResourceExpressionWriter(type);
	}

	/**
	 * Writes a nested code expression inside an element of the given name, with the writer
	 * registered for its class; an expression without writer is logged and left out.
	 */
	static void writeCodeExpression(ContentHandler handler, Model model, String name, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		// The wrapper element carries no attributes. The set is cleared again for the writer to
		// reuse.
		attributes.clear();
		// The wrapper is written even when no writer is found, so the output then holds an empty
		// element of this name.
		handler.startElement("", "", name, attributes);
		CodeExpressionWriter writer = SerializationRegistry.getCodeExpressionWriter(expression.getClass());
		if (writer != null)
			writer.write(handler, model, expression, attributes);
		else if (model != null)
			model.getLogger().traceError("XML serialize error. Could not locate a ICodeExpressionWriter for the expression type \"{0}\"", expression.getClass().getName());
		handler.endElement("", "", name);
	}

	/**
	 * Reads the nested code expression held by the named child of the node (its first child);
	 * null when there is none or it cannot be read (logged).
	 */
	static CodeExpression readCodeExpression(Model model, DataElement node, String name, ArrayList commands) {
		DataElement wrapper = node.find(name);
		// A missing wrapper returns null without any log here.
		return wrapper == null ? null : ExpressionSerializer.readCodeExpression(wrapper, model, commands);
	}
}
