/*
 * Registers a code-expression parameter on the current scenario: readExtension takes the first
 * child of the extension element and, when one is found, adds a CodeExpressionParameter bound to
 * the target's fully qualified name. read only casts the args to BPMNReaderArgs and delegates.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

public class CodeExpressionVendorExtensionReader implements IReader {

	public void readExtension(DataElement source, Element target, BPMNReaderArgs args){
		DataElement parameterDataElement = (DataElement)source.getDataElements().get(0);
		if(parameterDataElement != null) {
			args.getCurrentScenario().getPAFParameters().addParameter(
					new CodeExpressionParameter(this, null, parameterDataElement, target.getFullyQualifiedName()));
		}
	}
	
	@Override
	public void read(DataElement source, Element target, ReaderArgs args) {
		readExtension(source, target, (BPMNReaderArgs)args);

	}
}
