/*
 * Creates an IntermediateCatchEventEscalation while a model file is loaded. It reads the
 * escalation code, the interrupting flag and three expressions from the
 * "intermediateCatchEventEscalation" tag, after the base reader has filled in the shared element
 * data. Each attribute is optional and keeps its constructor value when absent.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventEscalation: the escalation code, the interrupting flag and the
 * trigger expressions; absent attributes and expressions keep their defaults.
 */
class IntermediateCatchEventEscalationReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventEscalation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The shared data is read first. The cast needs the element that create built, or it
		// throws ClassCastException.
		super.read(dataElement, element, args);
		IntermediateCatchEventEscalation event = (IntermediateCatchEventEscalation) element;
		String escalationCode = getTagAttribute(dataElement, "intermediateCatchEventEscalation", "escalationCode");
		if (escalationCode != null)
			event.setEscalationCode(escalationCode);
		// Boolean.parseBoolean treats only "true", ignoring case, as true. For example, "True"
		// sets the event as interrupting, while "1" sets it as not interrupting.
		String isInterruptingText = getTagAttribute(dataElement, "intermediateCatchEventEscalation", "isInterrupting");
		if (isInterruptingText != null)
			event.setInterrupting(Boolean.parseBoolean(isInterruptingText));
		// The three expressions are inter-trigger time, inter-trigger probability and trigger
		// count, in that order. Steps deferred onto the command list run only after all elements
		// have been read.
		readExpressions(dataElement, "intermediateCatchEventEscalation", args.getCommands(), event.getInterTriggerTime(), event.getInterTriggerProbability(), event.getTriggerCount());
	}
}
