/*
 * Offers each child of a vendor extension element to two steps, each of which acts only on its own
 * element name. For InitializationLog, the first child is read as an expression, and its string
 * form becomes the current scenario's model init log file. For ModelStatements, a
 * CodeStatementReader is registered on the scenario's PAF parameters for each statement. Children
 * with other names are ignored, and the target element plays no part.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

import java.util.Iterator;

class ScenarioParametersVendorExtensionReader implements IReader {

	ScenarioParametersVendorExtensionReader() {

	}

	public void readParameters(DataElement parameterElement,
			Element resourceElement, BPMNReaderArgs args) {
		for (int i = 0; i < parameterElement.getDataElements().size(); i++) {
			
			DataElement inElement = (DataElement)parameterElement.getDataElements().get(i);

			readInitializationLog(inElement, args);
			
			// Model Init Statements
			readModelStatements(inElement, args);
		}
	}

	private void readInitializationLog(DataElement inElement, BPMNReaderArgs args) {
		// The name must match exactly, including case.
		if (inElement.getName().compareTo("InitializationLog") == 0)
		{
			// Get the file name
			DataElement distElement = (DataElement)inElement.getDataElements().get(0);
			if (distElement != null)
			{
				CodeExpressionProvider distExpProvider = 
					ParameterReaderRegistry.getDistributionReader(distElement.getName());

				// If a required attribute is missing, expr stays null and the log file is left
				// unset, so the base scenario's file applies.
				CodeExpression expr = null;
				try {
					expr = distExpProvider.createExpression(
							distElement, null);
				} catch (PAFMissingAttributeException e) {
					// Do nothing
				}

				if (args != null && expr != null)
				{
					// The expression's toString result is stored as the file name.
					args.getCurrentScenario().setModelInitEventLogFile(expr.toString());
				}
				
			}
		}
		
	}
	// Model Init Statements
	private void readModelStatements(DataElement inElement, BPMNReaderArgs args) 
	{
		// The name must match exactly, including case.
		if (inElement.getName().compareTo("ModelStatements") != 0)
			return;
		
		
		Iterator it = inElement.getDataElements().iterator();
		
		while(it.hasNext()){
			
			DataElement dataElement = (DataElement)it.next();
			if (dataElement != null)
			{
				// One reader is registered for each non-null statement element, in document order.
				args.getCurrentScenario().getPAFParameters().addReader(new CodeStatementReader(
						this, null, dataElement, null));
				
			}
		}
	}

	@Override
	public void read(DataElement element, Element targetElement,
			ReaderArgs readerArgs) {
		readParameters(element, targetElement, (BPMNReaderArgs)readerArgs);

	}

}
