package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

/**
 * This interface defines the required methods for an object that can create a 
 * code expression based on the information in the parameter reader.
 * 
 *
 */
public interface CodeExpressionProvider {
	
	/**
	 * Creates a code expression for an element's attribute.
	 * This is used to derive the value of an attribute from the
	 * specified parameter reader.
	 * 
	 * @param readerDataElement The BPSim DataElement from the BPSim Scenario Data file that specifies the mapping.
	 * @param element The element associated with the parameter.
	 * @return A created code expression that can return the value of the parameter 
	 * or null, if cannot be applied to the element.
	 */
	public CodeExpression createExpression(DataElement readerDataElement, Element element) throws PAFMissingAttributeException;

}
