package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Reads a statement list: one child per statement, whose "type" attribute names the statement
 * class and so the CodeStatementReader registered for it.
 */
class StatementsReader {

	/**
	 * Adds the statements of the node to the list in document order; a null node adds nothing.
	 * A statement that cannot be read is logged and skipped.
	 */
	static void read(DataElement dataElement, Model model, CodeStatements statements, ArrayList commands) {
		if (dataElement == null)
			return;
		for (int i = 0; i < dataElement.getDataElements().size(); i++) {
			DataElement statementData = dataElement.getDataElements().get(i);
			String type = statementData.getAttributes().get("type");
			CodeStatement statement = null;
			try {
				// The type is loaded by class name, so renaming or moving a statement class stops
				// files that name the old class from loading it.
				CodeStatementReader reader = SerializationRegistry.getCodeStatementReader(Class.forName(type));
				if (reader != null)
					statement = reader.readStatement(model, statementData, commands);
			} catch (ClassNotFoundException ex) {
				statement = null;
			}
			if (statement != null)
				statements.add(statement);
			else
				model.getLogger().traceError("XML parse error. Could not read the statement \"{0}\" of type \"{1}\"", dataElement.getName(), type);
		}
	}
}
