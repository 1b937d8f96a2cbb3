/*
 * Dispatches each child of a priority element, in order, to the IReader that ReaderRegistry holds
 * for the child's name, passing the same element and args. A child with no registered reader is
 * logged with its name and the element's name, then skipped.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

/**
 * Reads the priority parameters information for an element.
 */
public class PriorityParametersReader implements IReader 
{
	public void readParameters(DataElement priorityElement, Element element, BPMNReaderArgs args) {
		if (priorityElement.getDataElements().size() > 0) {
			// there is some priority information to read
			IReader reader;
			DataElement pafParameter;
			for (int i=0; i<priorityElement.getDataElements().size(); i++) {
				pafParameter = (DataElement)priorityElement.getDataElements().get(i);
				// Unlike ParameterReader this asks for a full IReader, so each child's reader
				// decides for itself what to register.
				reader = ReaderRegistry.getReader(pafParameter.getName());
				if (reader != null) {
					reader.read(pafParameter, element, args);
				}
				else {
				    element.getModel().getLogger().traceError(element, MessageFormat.format("The PriorityParametersReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", pafParameter.getName(), element.getFullyQualifiedName())) ;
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
