package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceRule;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a task's resource rule as a "resourceRule" tag: the fully qualified name of
 * its resource, its interruptible flag, and its resource expression as the only child (written
 * by the ResourceExpressionWriter of the expression's class, whose "type" attribute names it).
 */
class ResourceRuleReader {

	static void write(ContentHandler handler, Model model, ResourceRule rule, AttributesImpl attributes) throws SAXException {
		// Cleared because the object is shared with the expression writers.
		attributes.clear();
		// Without a resource no attribute is written, and read then queues no command.
		if (rule.getResource() != null)
			attributes.addAttribute("", "", "resource", "CDATA", rule.getResource().getFullyQualifiedName());
		attributes.addAttribute("", "", "interruptible", "CDATA", Boolean.toString(rule.isInterruptible()));
		handler.startElement("", "", "resourceRule", attributes);
		ResourceExpression expression = rule.getResourceExpression();
		if (expression != null) {
			// The lookup uses the runtime class of the expression.
			ResourceExpressionWriter writer = SerializationRegistry.getResourceExpressionWriter(expression.getClass());
			if (writer != null)
				writer.write(handler, model, expression, attributes);
			else
				model.getLogger().traceError("XML serialize error. Could not locate a ResourceExpressionWriter for the type: \"{0}\"", expression.getClass().getName());
		}
		handler.endElement("", "", "resourceRule");
	}

	/**
	 * Fills the rule from its node; the resource is looked up once every element exists. A null
	 * node leaves the rule unchanged; an expression that cannot be read is logged and left out.
	 */
	static void read(Model model, DataElement dataElement, ResourceRule rule, ArrayList commands) {
		if (dataElement == null)
			return;
		String resource = dataElement.getAttributes().get("resource");
		if (resource != null)
			commands.add(new ResourceRulePostLoadCommand(null, dataElement, model, rule, resource));
		String interruptible = dataElement.getAttributes().get("interruptible");
		if (interruptible != null)
			rule.isInterruptible(Boolean.parseBoolean(interruptible));
		// Only the first child is read as the expression.
		if (dataElement.getDataElements().size() > 0) {
			DataElement expressionData = dataElement.getDataElements().get(0);
			// A missing type attribute gives null here, and Class.forName then throws
			// NullPointerException, which the catch below does not handle.
			String type = expressionData.getAttributes().get("type");
			ResourceExpressionReader reader = null;
			try {
				reader = SerializationRegistry.getResourceExpressionReader(Class.forName(type));
			} catch (ClassNotFoundException ex) {
				reader = null;
			}
			if (reader != null)
				rule.setResourceExpression(reader.read(model, expressionData, commands));
			else
				model.getLogger().traceError("XML parse error. Could not locate a ResourceExpressionReader for the type: \"{0}\"", type);
		}
	}

	/** Same as read. */
	static void readResourceRule(Model model, DataElement dataElement, ResourceRule rule, ArrayList commands) {
		read(model, dataElement, rule, commands);
	}
}
