package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Reads an expression written by ExpressionSerializer into an element's expression.
 */
class ExpressionReader {

	/**
	 * Sets the expression from the node; a null node leaves the expression unchanged.
	 * Deferred steps are added to commands.
	 */
	static void read(DataElement node, Expression expression, ArrayList commands) {
		// The format is ExpressionSerializer's, so a change to the expression layout has to be
		// made there for reading and writing alike.
		ExpressionSerializer.readExpression(node, expression, commands);
	}
}
