/*
 * Builds the simulation symbol for an intermediate throw event tag, choosing its class from the
 * tag's event definitions. read delegates to createEvent and then sets the friendly name read from
 * the tag. createEvent checks the definitions in a fixed order and copies the matching reference
 * attribute onto the new event. It uses the container and elementName fields inherited from the
 * base reader, so those must hold values before read runs.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventLink;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the intermediateThrowEvent tag: a pass-through event without definition, or a
 * message, signal, escalation, compensation or link throw event; created when the tag is read.
 */
class IntermediateThrowEventReader extends DeferredElementReader {

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		try {
			// The cast assumes the reader is always driven with BPMNReaderArgs, because
			// createEvent adds warning commands to them.
			Symbol event = createEvent(dataElement, (BPMNReaderArgs) args);
			event.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
		} catch (NameAlreadyExistException ex) {
			// read declares no checked exceptions, so a duplicate element name is rethrown wrapped
			// in ReaderException.
			throw new ReaderException(ex);
		}
	}

	private Symbol createEvent(DataElement dataElement, BPMNReaderArgs args) throws NameAlreadyExistException {
		Symbol event;
		// The count is tested first so that a tag with, for example, both a message and a signal
		// definition does not become a message event; it becomes a plain IntermediateEvent with a
		// warning command.
		if (IntermediateCatchEventReader.countEventDefinitions(dataElement) > 1) {
			event = new IntermediateEvent(container, elementName);
			args.getCommands().add(new UnsupportedElementWarning(event, dataElement, UnsupportedElementWarning.createMessage(dataElement) + " Multiple event definitions."));
		} else if (EventDefinitions.hasMessageEventDefinition(dataElement)) {
			event = new IntermediateThrowEventMessage(container, elementName);
		} else if (EventDefinitions.hasSignalEventDefinition(dataElement)) {
			IntermediateThrowEventSignal signal = new IntermediateThrowEventSignal(container, elementName);
			String signalRef = EventDefinitions.getDefinitionAttribute(dataElement, "signalEventDefinition", "signalRef");
			// Without a signalRef the signal keeps the name it was constructed with.
			if (signalRef != null) {
				signal.setSignalName(signalRef);
			}
			event = signal;
		} else if (EventDefinitions.hasEscalationEventDefinition(dataElement)) {
			IntermediateThrowEventEscalation escalation = new IntermediateThrowEventEscalation(container, elementName);
			String escalationRef = EventDefinitions.getDefinitionAttribute(dataElement, "escalationEventDefinition", "escalationRef");
			// An empty escalationRef is treated like a missing one, so the escalation code is left
			// as constructed.
			if (escalationRef != null && escalationRef.length() > 0) {
				escalation.setEscalationCode(escalationRef);
			}
			event = escalation;
		} else if (EventDefinitions.hasCompensateEventDefinition(dataElement)) {
			IntermediateThrowEventCompensation compensation = new IntermediateThrowEventCompensation(container, elementName);
			String activityRef = EventDefinitions.getDefinitionAttribute(dataElement, "compensateEventDefinition", "activityRef");
			if (activityRef != null) {
				compensation.setActivityNameToCompensate(activityRef);
			}
			String wait = EventDefinitions.getDefinitionAttribute(dataElement, "compensateEventDefinition", "waitForCompletion");
			// A missing attribute means true. Otherwise only the text "true" in any letter case
			// gives true, so "yes" or "1" give false.
			compensation.waitForCompletion(wait == null || Boolean.parseBoolean(wait));
			event = compensation;
		} else if (EventDefinitions.hasLinkEventDefinition(dataElement)) {
			IntermediateThrowEventLink link = new IntermediateThrowEventLink(container, elementName);
			// The link name is set even when the attribute is absent, in which case it is null.
			link.setLinkName(EventDefinitions.getDefinitionAttribute(dataElement, "linkEventDefinition", "name"));
			event = link;
		} else {
			// With no event definition the event is a pass-through IntermediateEvent and no
			// warning is added.
			event = new IntermediateEvent(container, elementName);
		}
		return event;
	}
}
