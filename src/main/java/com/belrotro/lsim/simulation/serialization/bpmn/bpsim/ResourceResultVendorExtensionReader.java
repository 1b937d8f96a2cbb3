/*
 * Applies every child of a vendor extension element to a resource as a property, by passing each
 * child to a ParameterReader's readProperty with the same resource and arguments.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReader;

import java.util.Iterator;

class ResourceResultVendorExtensionReader implements IReader{

	ResourceResultVendorExtensionReader(){
		
	}
	public void readResults(DataElement vendorExtensionElement, Element resourceElement, BPMNReaderArgs args){
		// Children are handled in list order; an extension with no children does nothing.
		Iterator it = vendorExtensionElement.getDataElements().iterator();
		while(it.hasNext()){
			DataElement elem = (DataElement)it.next();
			ParameterReader reader = new ParameterReader();
			reader.readProperty(elem, resourceElement, args);
		}
	}
	@Override
	public void read(DataElement element, Element targetElement, ReaderArgs readerArgs) {
		readResults(element, targetElement, (BPMNReaderArgs)readerArgs);
		
	}
}
