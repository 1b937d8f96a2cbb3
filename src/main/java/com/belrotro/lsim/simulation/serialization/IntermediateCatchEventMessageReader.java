/*
 * Rebuilds a stored message catch event in two calls: create makes an empty event in its
 * container, then read casts that same object and overwrites only the settings found under the
 * event's own tag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventMessage: the interrupting flag and the trigger expressions;
 * absent attributes and expressions keep their defaults.
 */
class IntermediateCatchEventMessageReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// Any NameAlreadyExistException from the constructor passes straight to the caller.
		return new IntermediateCatchEventMessage(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base reader runs first, so the common element data is in place before the event's
		// own attributes are applied.
		super.read(dataElement, element, args);
		IntermediateCatchEventMessage event = (IntermediateCatchEventMessage) element;
		String isInterruptingText = getTagAttribute(dataElement, "intermediateCatchEventMessage", "isInterrupting");
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
		// such as "yes", sets the flag to false.
		if (isInterruptingText != null)
			event.setInterrupting(Boolean.parseBoolean(isInterruptingText));
		// The event's own expression objects are handed over to be filled in place, in the order
		// inter-trigger time, probability, count, along with the command list.
		readExpressions(dataElement, "intermediateCatchEventMessage", args.getCommands(), event.getInterTriggerTime(), event.getInterTriggerProbability(), event.getTriggerCount());
	}
}
