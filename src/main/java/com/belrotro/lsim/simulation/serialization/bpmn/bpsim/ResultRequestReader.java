/*
 * Provides no expression: createExpression returns null for any element and parent.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

class ResultRequestReader 
implements CodeExpressionProvider{

	@Override
	public CodeExpression createExpression(DataElement element, Element parent) {
		CodeExpression expr = null;
		return expr;
	}
}
