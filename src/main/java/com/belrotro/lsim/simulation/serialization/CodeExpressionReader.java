package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * The code expression reader kind the registry hands out; the same contract as
 * ICodeExpressionReader, reachable as read or readExpression. An implementation overrides one of
 * the two, and the other calls it.
 */
interface CodeExpressionReader extends ICodeExpressionReader {

	@Override
	default CodeExpression read(Model model, DataElement dataElement, ArrayList<DataElement> commands) {
		// An implementation must override read or readExpression. If it overrides neither, the two
		// defaults call each other until StackOverflowError.
		return readExpression(model, dataElement, commands);
	}

	/** Same as read. */
	default CodeExpression readExpression(Model model, DataElement dataElement, ArrayList<DataElement> commands) {
		return read(model, dataElement, commands);
	}
}
