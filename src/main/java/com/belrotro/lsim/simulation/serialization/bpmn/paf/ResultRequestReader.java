/*
 * Marks result-request parameters, which ParameterReader detects by this type and registers
 * separately; resolving one returns null.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads result requests.
 */
public class ResultRequestReader implements ExpressionReader 
{		
	@Override
	public CodeExpression resolveExpression(DataElement paramElement, Element element) 
	{
		return null;
	}
}
