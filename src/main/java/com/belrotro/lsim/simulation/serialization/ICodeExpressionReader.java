package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Rebuilds a code expression from the XML node its writer produced.
 */
interface ICodeExpressionReader {

	/**
	 * Returns the expression read from the node, or null when it cannot be built; references
	 * resolved after loading are queued on commands.
	 */
	CodeExpression read(Model model, DataElement dataElement, ArrayList<DataElement> commands);
}
