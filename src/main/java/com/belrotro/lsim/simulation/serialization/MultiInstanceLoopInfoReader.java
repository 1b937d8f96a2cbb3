package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.MultiInstanceFlowCondition;
import com.belrotro.lsim.simulation.core.MultiInstanceLoopInfo;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Reads a "multiInstanceLoopInfo" node: the "ordering" (0 parallel, 1 sequential) and
 * "flowCondition" (MultiInstanceFlowCondition text) and the condition expression (the number of
 * instances).
 */
class MultiInstanceLoopInfoReader {

	/**
	 * Fills the loop info of the owner; a null node or a missing part leaves it unchanged.
	 */
	static void read(DataElement dataElement, MultiInstanceLoopInfo loopInfo, Element owner, ArrayList commands) {
		// A null node means the activity was saved without multi-instance settings, so the
		// defaults stay.
		if (dataElement == null)
			return;
		// A value that is not a whole number makes Integer.parseInt throw NumberFormatException,
		// and nothing here catches it.
		String ordering = dataElement.getAttributes().get("ordering");
		if (ordering != null)
			loopInfo.setOrdering(Integer.parseInt(ordering));
		String flowCondition = dataElement.getAttributes().get("flowCondition");
		if (flowCondition != null)
			loopInfo.setFlowCondition(MultiInstanceFlowCondition.parse(flowCondition));
		// The child is looked up under the condition's own name, so the written tag must match
		// getName().
		ExpressionSerializer.readExpression(dataElement.find(loopInfo.getCondition().getName()), loopInfo.getCondition(), commands);
	}
}
