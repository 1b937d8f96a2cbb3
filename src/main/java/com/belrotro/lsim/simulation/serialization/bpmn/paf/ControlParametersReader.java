/*
 * Dispatches each child of a control-parameters element to the reader that ReaderRegistry finds
 * for the child's name, and applies all of them to the same target. A child with no registered
 * reader is reported as an error through the model's logger and skipped, so the remaining children
 * are still read. read casts the args to BPMNReaderArgs and delegates.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

public class ControlParametersReader implements IReader {

	public void readParameters(DataElement source, Element target, BPMNReaderArgs args){
		if(source.getDataElements().size() > 0) {
			for(int i=0; i<source.getDataElements().size(); i++) {
				
				DataElement uncastedDataElement = (DataElement)source.getDataElements().get(i);
							
				IReader reader = ReaderRegistry.findReader(uncastedDataElement.getName());
				if(reader != null) {
					reader.read(uncastedDataElement, target, args);
				} else {
					target.getModel().getLogger().traceError(target, MessageFormat.format("The ControlParametersReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", uncastedDataElement.getName(), target.getFullyQualifiedName()));
				}
			}
		}		
	}


	@Override
	public void read(DataElement source, Element target, ReaderArgs args) {
		readParameters(source, target, (BPMNReaderArgs)args);
	}
}
