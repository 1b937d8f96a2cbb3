/*
 * Hands each child of a resource parameter element to the reader registered under that child's
 * name, passing the same resource element and arguments. A child with no registered reader gets a
 * traced error, and the loop goes on to the next child, so one unknown parameter does not stop the
 * rest.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

class ResourceParametersReader implements IReader {

	ResourceParametersReader() {

	}

	public void readParameters(DataElement parameterElement,
			Element resourceElement, BPMNReaderArgs args) {

		if(parameterElement.getDataElements().size() > 0){
			for (int i = 0; i < parameterElement.getDataElements().size(); i++) {
	
				DataElement distElement = (DataElement)parameterElement.getDataElements().get(i);
				IReader reader = 
					ParameterReaderRegistry.getReader(distElement.getName());
				if (reader != null){
					// The child element, not the enclosing parameter element, is passed on, so
					// each reader sees only its own subtree.
					reader.read(distElement, resourceElement, args);
				}
				else{
					// resource parameters need a reader
					resourceElement.getModel().getLogger().traceError(resourceElement, 
							MessageFormat.format("The ResourceParametersReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.",
			    		   distElement.getName(), resourceElement.getLoggableName()));
				}
			}
		}
	}

	@Override
	public void read(DataElement element, Element targetElement,
			ReaderArgs readerArgs) {
		// The reader arguments must be BPMNReaderArgs, or the cast throws ClassCastException.
		readParameters(element, targetElement, (BPMNReaderArgs)readerArgs);

	}

}
