package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Rebuilds a resource expression from the XML node its writer produced.
 */
interface ResourceExpressionReader {

	/**
	 * Returns the expression read from the node; references resolved after loading are queued
	 * on commands.
	 */
	ResourceExpression read(Model model, DataElement dataElement, ArrayList<DataElement> commands);
}
