/*
 * Serializes an attribute assignment statement. Writing emits a "codeStatement" element with the
 * statement's class name as "type" and nests the two sides under "left" and "right"; reading
 * rebuilds the statement from those two children.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeAttributeAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads an attribute assignment: a "codeStatement" element naming the statement
 * class, holding the target in "left" and the value in "right".
 */
class CodeAttributeAssignmentStmtSerializer implements CodeStatementWriter, CodeStatementReader {

	@Override
	public void writeStatement(ContentHandler handler, Model model, CodeStatement statement, AttributesImpl attributes) throws SAXException {
		CodeAttributeAssignmentStmt stmt = (CodeAttributeAssignmentStmt) statement;
		// The shared attribute set is cleared so that nothing from an earlier element carries
		// over. After startElement it is reused and cleared again by each nested write.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", statement.getClass().getName());
		handler.startElement("", "", "codeStatement", attributes);
		CodeExpressionRegistryAccess.writeCodeExpression(handler, model, "left", stmt.getLeft(), attributes);
		CodeExpressionRegistryAccess.writeCodeExpression(handler, model, "right", stmt.getRight(), attributes);
		handler.endElement("", "", "codeStatement");
	}

	/**
	 * Returns null when either side cannot be read.
	 */
	@Override
	public CodeStatement readStatement(Model model, DataElement dataElement, ArrayList commands) {
		// Both sides are read in order, each from its named child, even when the left one comes
		// back null.
		CodeExpression left = CodeExpressionRegistryAccess.readCodeExpression(model, dataElement, "left", commands);
		CodeExpression right = CodeExpressionRegistryAccess.readCodeExpression(model, dataElement, "right", commands);
		return (left != null && right != null) ? new CodeAttributeAssignmentStmt(left, right) : null;
	}
}
