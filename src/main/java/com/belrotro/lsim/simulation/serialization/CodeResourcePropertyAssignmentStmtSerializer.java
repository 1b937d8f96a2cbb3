/*
 * Turns a resource property assignment statement into a "codeStatement" element and back. Writing
 * puts the statement class, the resource's fully qualified name and the property type into
 * attributes, then nests the assigned value under the name "right". Reading checks the property
 * type first, then reads the value and builds the statement with no resource. It adds a
 * ResourceLinkCommand to the shared command list, so the statement's resource stays null until
 * that command runs.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyType;
import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a resource property assignment: a "codeStatement" element naming the
 * statement class, the resource (by fully qualified name, resolved after loading) and the
 * property, holding the value in "right".
 */
class CodeResourcePropertyAssignmentStmtSerializer implements CodeStatementWriter, CodeStatementReader {

	@Override
	public void writeStatement(ContentHandler handler, Model model, CodeStatement statement, AttributesImpl attributes) throws SAXException {
		CodeResourcePropertyAssignmentStmt stmt = (CodeResourcePropertyAssignmentStmt) statement;
		// The attribute set is passed in and reused, so it is cleared first; otherwise attributes
		// left by an earlier write would appear on this element.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", statement.getClass().getName());
		attributes.addAttribute("", "", "resource", "CDATA", stmt.getResource().getFullyQualifiedName());
		attributes.addAttribute("", "", "propertyType", "CDATA", CodeResourcePropertyType.toString(stmt.getPropertyType()));
		handler.startElement("", "", "codeStatement", attributes);
		// The value is written after startElement, so it nests inside "codeStatement". It is
		// handed the same attribute set, which the nested writer then overwrites.
		CodeExpressionRegistryAccess.writeCodeExpression(handler, model, "right", stmt.getRight(), attributes);
		handler.endElement("", "", "codeStatement");
	}

	/**
	 * Returns null when the value cannot be read; an unknown property raises a
	 * SerializationException.
	 */
	@Override
	public CodeStatement readStatement(Model model, DataElement dataElement, ArrayList commands) {
		// parse yields -1 for text it does not recognise. The check runs before the value is read,
		// so a bad property type fails before the nested reader can add any commands.
		int propertyType = CodeResourcePropertyType.parse((String) dataElement.getAttributes().get("propertyType"));
		if (propertyType == -1) {
			String message = LocaleResources.getInstance().getString("CodeResourcePropertyTypeInvalidType_Error_fmt");
			throw new SerializationException(MessageFormat.format(message, dataElement.getAttributes().get("propertyType")));
		}
		// A value that cannot be read drops the whole statement, and no link command is added for
		// it.
		CodeExpression right = CodeExpressionRegistryAccess.readCodeExpression(model, dataElement, "right", commands);
		if (right == null)
			return null;
		// The resource is left null here because the element it names may not have been read yet.
		CodeResourcePropertyAssignmentStmt stmt = new CodeResourcePropertyAssignmentStmt(null, propertyType, right);
		commands.add(new ResourceLinkCommand(dataElement, model, (String) dataElement.getAttributes().get("resource"), stmt));
		return stmt;
	}

	/**
	 * Sets the resource of the statement once every element exists; a missing resource is logged.
	 */
	private static class ResourceLinkCommand extends PostLoadCommand {
		/**
		 * State captured at read time and used only when execute runs after loading.
		 */
		private Model model;
		private String resourceName;
		private CodeResourcePropertyAssignmentStmt stmt;

		ResourceLinkCommand(DataElement dataElement, Model model, String resourceName, CodeResourcePropertyAssignmentStmt stmt) {
			super(null, dataElement);
			this.model = model;
			this.resourceName = resourceName;
			this.stmt = stmt;
		}

		@Override
		public void execute() {
			// Looks the resource up by the fully qualified name that writeStatement stored. An
			// element found under that name that is not a Resource would fail this cast with a
			// ClassCastException.
			Resource resource = (Resource) model.getElements().find(resourceName);
			// The result is set even when it is null. A missing resource is only logged, so
			// loading goes on and the statement keeps no resource.
			stmt.setResource(resource);
			if (resource == null)
				model.getLogger().traceError("Failed to set the resource of a CodeResourcePropertyAssignmentStmt. Could not locate the resource named \"{0}\" in the model.", resourceName);
		}
	}
}
