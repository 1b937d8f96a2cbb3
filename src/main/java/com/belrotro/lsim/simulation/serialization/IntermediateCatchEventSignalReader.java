/*
 * Rebuilds a stored signal catch event: create makes an empty event in its container, then read
 * fills that same object from the "intermediateCatchEventSignal" tag after the base reader has
 * run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventSignal: the signal name, the interrupting flag and the trigger
 * expressions; absent attributes and expressions keep their defaults.
 */
class IntermediateCatchEventSignalReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventSignal(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// Common element data is applied before the signal-specific attributes.
		super.read(dataElement, element, args);
		IntermediateCatchEventSignal event = (IntermediateCatchEventSignal) element;
		String signalName = getTagAttribute(dataElement, "intermediateCatchEventSignal", "signalName");
		// Only a present attribute replaces the name; when it is absent the event keeps whatever
		// name it already holds.
		if (signalName != null)
			event.setSignalName(signalName);
		String isInterruptingText = getTagAttribute(dataElement, "intermediateCatchEventSignal", "isInterrupting");
		// parseBoolean gives true only for "true" in any letter case; every other text turns the
		// flag off.
		if (isInterruptingText != null)
			event.setInterrupting(Boolean.parseBoolean(isInterruptingText));
		// The expressions are passed in the order time, probability, count and filled in place.
		readExpressions(dataElement, "intermediateCatchEventSignal", args.getCommands(), event.getInterTriggerTime(), event.getInterTriggerProbability(), event.getTriggerCount());
	}
}
