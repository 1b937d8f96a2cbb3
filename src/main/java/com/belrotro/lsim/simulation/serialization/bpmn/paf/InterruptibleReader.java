/*
 * Reads the children of an interruptible-task parameter element. For each child whose name has an
 * expression reader in ReaderRegistry, it registers an InterruptibleTaskReader binding on the
 * current scenario's parameters, linking this reader, the expression reader, the child data and
 * the target's fully qualified name. Children without an expression reader are logged as errors
 * through the model's logger and skipped, so the rest are still registered.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.InterruptibleTaskReader;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

public class InterruptibleReader extends ParameterReader {
	
	@Override
	public void readParameters(DataElement source, Element target, BPMNReaderArgs args){
		if(source.getDataElements().size() > 0) {
			for(int i=0; i<source.getDataElements().size(); i++) {
				
				DataElement uncastedDataElement = (DataElement)source.getDataElements().get(i);
							
				ExpressionReader reader = ReaderRegistry.findExpressionReader(uncastedDataElement.getName());
				if(reader != null) {
					args.getCurrentScenario().getPAFParameters().addReader(
							new InterruptibleTaskReader(this, reader, uncastedDataElement, target.getFullyQualifiedName()));
				} else {
					target.getModel().getLogger().traceError(target, MessageFormat.format("The InterruptibleReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", uncastedDataElement.getName(), target.getFullyQualifiedName()));
				}
			}
		}		
	}

	@Override
	public void read(DataElement source, Element target, ReaderArgs args) {
		readParameters(source, target, (BPMNReaderArgs)args);
	}
}
