package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.PriorityParameterBinding;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

/**
 * Reads the priority of flow elements in a process.
 */
public class PriorityReader extends ParameterReader 
{	
	/**
	 * Reads in the priority parameter for the specified element.
	 * @param prioElement Priority parameter element.
	 * @param element Element which owns priority parameter.
	 * @param args Reader args.
	 */
	@Override
	public void readParameters(DataElement prioElement, Element element, BPMNReaderArgs args)
	{
		// Each child becomes a PriorityParameterBinding keyed by the element's fully qualified name,
		// and is registered with the current scenario. An empty priority element registers nothing.
		if (prioElement.getDataElements().size() > 0) {
			DataElement prioParameter;
		    for (int i=0; i<prioElement.getDataElements().size(); i++) {
		    	prioParameter = (DataElement)prioElement.getDataElements().get(i);  
		        ExpressionReader reader = ReaderRegistry.getExpressionReader(prioParameter.getName());
				if (reader != null) {
					// this, the PriorityReader, is passed in as the owning reader of the
					// parameter.
					PriorityParameterBinding newPrioParam = new PriorityParameterBinding(this, reader, prioParameter, element.getFullyQualifiedName());
					args.getCurrentScenario().getPAFParameters().addReader(newPrioParam);				
				}
				else {
				    // An unknown child name is logged and skipped, so the priority of that entry
				    // is never applied.
				    element.getModel().getLogger().traceError(element, MessageFormat.format("The PriorityReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", prioParameter.getName(), element.getFullyQualifiedName())) ;
				}
		    }
		}
	}

	@Override
	public void read(DataElement pafParamsElement, Element element, ReaderArgs args) 
	{
		readParameters(pafParamsElement, element, (BPMNReaderArgs)args);
	}
}
