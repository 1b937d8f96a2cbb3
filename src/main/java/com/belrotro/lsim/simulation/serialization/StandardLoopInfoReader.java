package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StandardLoopInfo;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Reads a "standardLoopInfo" node: the "type" attribute (0 test before, 1 test after each pass)
 * and the loop condition and maximum loop count expressions, stored under their own names.
 */
class StandardLoopInfoReader {

	/**
	 * Fills the loop info of the owner; a null node or a missing part leaves it unchanged.
	 */
	static void read(DataElement dataElement, StandardLoopInfo loopInfo, Element owner, ArrayList commands) {
		if (dataElement == null)
			return;
		String type = dataElement.getAttributes().get("type");
		// A type that is not a whole number makes Integer.parseInt throw NumberFormatException,
		// which is not caught here.
		if (type != null)
			loopInfo.setType(Integer.parseInt(type));
		// Each expression is found by its own name, so the names written must match the loop
		// info's expression names.
		ExpressionSerializer.readExpression(dataElement.find(loopInfo.getCondition().getName()), loopInfo.getCondition(), commands);
		ExpressionSerializer.readExpression(dataElement.find(loopInfo.getMaxLoopCountExpression().getName()), loopInfo.getMaxLoopCountExpression(), commands);
	}
}
