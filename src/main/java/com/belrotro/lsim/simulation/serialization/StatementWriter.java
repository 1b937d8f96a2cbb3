package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * The statement list writer under the name some callers use; loadStatements reads a list back.
 */
class StatementWriter extends StatementListWriter {
	/** Same as readStatements. */
	static void loadStatements(DataElement dataElement, Model model, CodeStatements statements, ArrayList commands) {
		// Only a different name; the statements are appended to the given list.
		readStatements(dataElement, model, statements, commands);
	}
}
