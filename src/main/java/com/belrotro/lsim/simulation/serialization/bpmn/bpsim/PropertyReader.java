/*
 * Turns a property data element into a deferred parameter reader. It reads the property's name and
 * type attributes and looks up a provider by the name of the property's first child. It then
 * registers a TokenAttributeReader on the current scenario's PAF parameters, or traces an error on
 * the target element if no provider is registered. read adapts the generic reader call by casting
 * its arguments to BPMNReaderArgs.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReader;

import java.text.MessageFormat;

class PropertyReader extends ParameterReader{

	PropertyReader(){
		
	}
	@Override
	public void readProperty(DataElement propertyElement, Element element, BPMNReaderArgs args){
		String targetName = 
			(String)propertyElement.getAttributes().get("name");
		String targetType = 
			(String)propertyElement.getAttributes().get("type");
		
		// get the type: 0 = double, 1 = int, 2 = string
		int type = 0;
		if (null != targetType){
			if (targetType.equalsIgnoreCase("double")){
				type = 0;
			}
			else if (targetType.equalsIgnoreCase("int")){
				type = 1;
			}
			else if (targetType.equalsIgnoreCase("string")){
				type = 2;
			}
		}
		// Only the first child is used; a property with no children registers nothing and logs
		// nothing.
		if (propertyElement.getDataElements().size() > 0){
			DataElement distElement = 
				(DataElement)propertyElement.getDataElements().get(0);
			CodeExpressionProvider distExpProvider = 
				ParameterReaderRegistry.getDistributionReader(distElement.getName());
			if (distExpProvider != null){
				args.getCurrentScenario().getPAFParameters().addReader(new TokenAttributeReader(this, distExpProvider, distElement,
						element.getFullyQualifiedName(), targetName, type));
			}
			else{
				element.getModel().getLogger().traceError(element, 
						MessageFormat.format("The PropertyReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.",
			          distElement.getName(), element.getLoggableName()));
			}
		}
	}

	@Override
	public void read(DataElement element, Element targetElement, ReaderArgs readerArgs) {
		// The arguments must be BPMNReaderArgs, or the cast throws ClassCastException.
		readProperty(element, targetElement, (BPMNReaderArgs)readerArgs);
	}
}
