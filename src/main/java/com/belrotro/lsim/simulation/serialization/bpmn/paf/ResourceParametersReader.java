/*
 * Dispatches each child of a resource parameters element, in document order, to the IReader that
 * ReaderRegistry holds for its name, passing the same element and args. A child with no registered
 * reader is logged using the element's loggable name and skipped. An element with no children does
 * nothing.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

/**
 * Reads resource parameters.
 */
class ResourceParametersReader implements IReader
{
	/**
	 * Reads information for a resource.
	 * @param resourceElement PAF information for the specified resources
	 * @param element The element the resource information is applicable for.
	 * @param args Reader args.
	 */
	public void readParameters(DataElement resourceElement, Element element, BPMNReaderArgs args)
	{
		if (resourceElement.getDataElements().size() > 0) {
			IReader reader;
			DataElement resParameter;
			for (int i=0; i<resourceElement.getDataElements().size(); i++) {
				resParameter = (DataElement)resourceElement.getDataElements().get(i);
				// The child's tag name alone picks the reader.
				reader = ReaderRegistry.getReader(resParameter.getName());
				if (reader != null) {
					reader.read(resParameter, element, args);
				}
				else {
				    element.getModel().getLogger().traceError(element, MessageFormat.format("The ResourceParametersReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", resParameter.getName(), element.getLoggableName()));
				}
			}
		}
	}
	
	@Override
	public void read(DataElement pafParamsElement, Element element, ReaderArgs args) 
	{
		// The cast requires BPMNReaderArgs; any other ReaderArgs type throws ClassCastException.
		readParameters(pafParamsElement, element, (BPMNReaderArgs)args);
	}
}
