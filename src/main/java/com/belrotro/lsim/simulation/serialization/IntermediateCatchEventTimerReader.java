/*
 * Rebuilds a stored timer catch event: create makes an empty timer in its container, then read
 * fills that same object from its own tag after the base reader has applied the common data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventTimer: the interrupting flag, the time and the trigger
 * expressions; absent attributes and expressions keep their defaults.
 */
class IntermediateCatchEventTimerReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventTimer(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		IntermediateCatchEventTimer event = (IntermediateCatchEventTimer) element;
		// Text other than "true" in any letter case sets the flag to false.
		String isInterruptingText = getTagAttribute(dataElement, "intermediateCatchEventTimer", "isInterrupting");
		if (isInterruptingText != null)
			event.setInterrupting(Boolean.parseBoolean(isInterruptingText));
		// Unlike the message and signal readers, the first expression passed is the timer's time
		// rather than an inter-trigger time.
		readExpressions(dataElement, "intermediateCatchEventTimer", args.getCommands(), event.getTime(), event.getInterTriggerProbability(), event.getTriggerCount());
	}
}
