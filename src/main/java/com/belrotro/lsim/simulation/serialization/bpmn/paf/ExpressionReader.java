package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.CodeExpressionProvider;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads the value of a BPSim parameter (a constant, a distribution, an expression, ...) into a code
 * expression. The value readers registered in bpsim's ParameterReaderRegistry are expression
 * readers too.
 */
public interface ExpressionReader extends CodeExpressionProvider {

	/**
	 * Creates the code expression giving the parameter's value for the element.
	 * @param paramElement The parameter value element of the BPSim file.
	 * @param element The element the value applies to, or null for a scenario parameter.
	 * @return The code expression, or null when the value does not apply.
	 */
	CodeExpression resolveExpression(DataElement paramElement, Element element) throws PAFMissingAttributeException;

	/**
	 * Reads the code expression of a parameter value; same as resolveExpression.
	 */
	default CodeExpression read(DataElement paramElement, Element element) throws PAFMissingAttributeException {
		// Implementers only need resolveExpression; read and createExpression both delegate to it,
		// so the three never give different results.
		return resolveExpression(paramElement, element);
	}

	/**
	 * Same as resolveExpression.
	 */
	@Override
	default CodeExpression createExpression(DataElement paramElement, Element element) throws PAFMissingAttributeException {
		// Meets CodeExpressionProvider through the same delegation, so this reader can be passed
		// wherever a provider is expected.
		return resolveExpression(paramElement, element);
	}
}
