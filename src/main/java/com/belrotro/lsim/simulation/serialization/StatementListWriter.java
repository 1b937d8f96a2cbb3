package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a list of code statements: one element named after the list, holding one
 * child per statement, each written and read by the classes registered for the statement's
 * class (the child's "type" attribute names that class).
 */
class StatementListWriter {

	/**
	 * Writes the statements inside an element of the given name; a statement whose class has no
	 * registered writer is logged and left out.
	 */
	static void write(ContentHandler handler, Model model, String name, CodeStatements statements, AttributesImpl attributes) throws SAXException {
		// Cleared because the attributes object is shared and may hold the caller's values.
		attributes.clear();
		handler.startElement("", "", name, attributes);
		// Statements are written in list order, which the reader keeps when it adds them back.
		for (int i = 0; i < statements.size(); i++) {
			CodeStatement statement = statements.get(i);
			// The writer is looked up by the statement's runtime class.
			CodeStatementWriter writer = SerializationRegistry.getCodeStatementWriter(statement.getClass());
			// Without a writer the statement is dropped from the file and lost on reload; the rest
			// are still written.
			if (writer != null)
				writer.writeStatement(handler, model, statement, attributes);
			else
				model.getLogger().traceError("XML serialize error. Could not locate a CodeStatementWriter for the statement type \"{0}\"", statement.getClass().getName());
		}
		attributes.clear();
		handler.endElement("", "", name);
	}

	/** Same as write. */
	static void writeStatements(ContentHandler handler, Model model, String name, CodeStatements statements, AttributesImpl attributes) throws SAXException {
		write(handler, model, name, statements, attributes);
	}

	/** Reads a list back (StatementsReader). */
	static void readStatements(DataElement dataElement, Model model, CodeStatements statements, ArrayList commands) {
		StatementsReader.read(dataElement, model, statements, commands);
	}
}
