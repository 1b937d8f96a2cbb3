/*
 * Creates an IntermediateCatchEventError while a model file is loaded. It sets its fault name and
 * reads its inter-trigger time and probability expressions from the "intermediateCatchEventError"
 * tag, after the base reader has filled in the shared element data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventError: the fault name and the trigger expressions; absent
 * attributes and expressions keep their defaults.
 */
class IntermediateCatchEventErrorReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventError(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base data is read before the cast. The cast accepts only the element that create
		// returned.
		super.read(dataElement, element, args);
		IntermediateCatchEventError event = (IntermediateCatchEventError) element;
		// A null result leaves the fault name unchanged, so the constructor's value stays.
		String faultName = getTagAttribute(dataElement, "intermediateCatchEventError", "faultName");
		if (faultName != null)
			event.setFaultName(faultName);
		// The expressions are read after the fault name. Any steps readExpressions queues on the
		// command list run in Formatter.deserialize once every element has been created.
		readExpressions(dataElement, "intermediateCatchEventError", args.getCommands(), event.getInterTriggerTime(), event.getInterTriggerProbability());
	}
}
