/*
 * Binds a BPSim parameter to the quantity expression of one resource reference: apply looks the
 * element up by name, asks the provider for a code expression and installs it as that reference's
 * quantity expression. prepare is inherited from ElementParameterReader, so the default value is
 * still applied through ParameterValueApplier before apply runs.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceReferenceDyamicQtyExpression;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

/**
 * Reads the resource quantity parameter from the BPSim file and sets the value on the 
 * quantity expression of the resource reference. 
 * 
 *
 */
class ResourceQuantityReader extends ElementParameterReader {

	/**
	 * The reference whose quantity expression apply replaces; when it is null, apply does nothing.
	 */
	private ResourceReferenceDyamicQtyExpression quantityReference;
	
	/**
	 * Constructor.
	 * 
	 * @see ParameterBinding#ParameterBinding(IReader, CodeExpressionProvider, DataElement, String, String)
	 */
	ResourceQuantityReader(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName, ResourceReferenceDyamicQtyExpression quantityReference) {
		super(reader, provider, dataElement, elementName, "");
		this.quantityReference = quantityReference;
	}

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ElementParameterReader#apply(Model)
	 */
	@Override
	void apply(Model model) throws PAFMissingAttributeException {
		// A plain lookup with no resolveTarget, so unlike the base apply an empty sub-process or
		// call activity is not redirected to its task.
		Element element = model.getElements().find(this.getName2());
		
		if(element != null && quantityReference != null) {
			CodeExpression expression = this.getExpressionReader().createExpression(this.getDataElement(), element);
			try {
				this.quantityReference.getQuantityExpression().setExpression(expression);
			} catch (ScriptCompileException ex) {
				// A compile failure is printed and not rethrown, so reading of the remaining
				// parameters carries on.
				ex.printStackTrace();
			}
		}
	}
}
