package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads the code statement vendor extension: each child is a code statement (its "applyTo",
 * "jar" and "type") added to the element when the scenario is applied.
 */
class CodeStatementVendorExtensionReader implements IReader {

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// Each child becomes its own binding, queued on the current scenario and applied later
		// with the element's fully qualified name as id. args must be a BPMNReaderArgs.
		for (int i = 0; i < dataElement.getDataElements().size(); i++) {
			DataElement statementElement = (DataElement) dataElement.getDataElements().get(i);
			((BPMNReaderArgs) args).getCurrentScenario().getPAFParameters().addReader(
					new CodeStatementReader(this, null, statementElement, element.getFullyQualifiedName()));
		}
	}
}
