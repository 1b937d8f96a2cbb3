package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.IFunction;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Rebuilds a function (a sample distribution) from the XML node its writer produced, reachable
 * as read or readFunction. An implementation overrides one of the two, and the other calls it.
 */
interface FunctionReader {

	/**
	 * Returns the function read from the node; references resolved after loading are queued on
	 * commands.
	 */
	default IFunction read(Model model, DataElement dataElement, ArrayList<DataElement> commands) {
		// An implementation must override read or readFunction, or each of them calls the other
		// until the stack overflows.
		return readFunction(model, dataElement, commands);
	}

	/** Same as read. */
	default IFunction readFunction(Model model, DataElement dataElement, ArrayList<DataElement> commands) {
		return read(model, dataElement, commands);
	}
}
