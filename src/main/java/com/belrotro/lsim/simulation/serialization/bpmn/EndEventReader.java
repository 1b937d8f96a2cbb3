/*
 * Turns an endEvent tag into one end event once create has stored the container and name on this
 * instance. read picks the event kind from the tag's event definitions and copies the friendly
 * name. Inside a process it also adds a flow from the event to the process output. Name clashes
 * while creating the event or its flow surface as ReaderException, because read cannot declare the
 * checked exception.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.EndEventCancel;
import com.belrotro.lsim.simulation.core.EndEventCompensation;
import com.belrotro.lsim.simulation.core.EndEventError;
import com.belrotro.lsim.simulation.core.EndEventEscalation;
import com.belrotro.lsim.simulation.core.EndEventMessage;
import com.belrotro.lsim.simulation.core.EndEventSignal;
import com.belrotro.lsim.simulation.core.EndEventTerminate;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the endEvent tag: creates the end event for its definition (none, terminate, message,
 * error, signal, escalation, cancel, compensate) and connects it to the output of its process.
 */
class EndEventReader extends DeferredElementReader {

	/**
	 * The element argument is not used, since create returned null; the event is built from the
	 * container and elementName fields set by create.
	 */
	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		try {
			// The cast holds only when the reader runs with BPMNReaderArgs, which the BPMN
			// deserializer passes.
			EndEvent event = createEndEvent(dataElement, (BPMNReaderArgs) args);
			event.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
			// Only a process container gets this flow; in any other container the event keeps no
			// outgoing flow from this reader.
			if (container instanceof Process) {
				SequenceFlow.create(event, ((Process) container).getProcessOutput());
			}
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
	}

	private EndEvent createEndEvent(DataElement dataElement, BPMNReaderArgs args) throws NameAlreadyExistException {
		EndEvent event;
		// Tested before any single definition so that, e.g., a message plus a signal definition
		// does not become a message end event; eventDefinitionRef children count toward the total
		// too.
		if (IntermediateCatchEventReader.countEventDefinitions(dataElement) > 1) {
			event = new EndEvent(container, elementName);
			// The warning is queued as a post-load command rather than logged now, so it runs
			// after loading, in queue order with the other commands.
			args.getCommands().add(new UnsupportedElementWarning(event, dataElement, UnsupportedElementWarning.createMessage(dataElement) + " Multiple event definitions."));
		} else if (EventDefinitions.hasTerminateEventDefinition(dataElement)) {
			event = new EndEventTerminate(container, elementName);
		} else if (EventDefinitions.hasMessageEventDefinition(dataElement)) {
			event = new EndEventMessage(container, elementName);
		} else if (EventDefinitions.hasErrorEventDefinition(dataElement)) {
			EndEventError error = new EndEventError(container, elementName);
			String errorRef = EventDefinitions.getDefinitionAttribute(dataElement, "errorEventDefinition", "errorRef");
			// An empty errorRef is treated like a missing one, and the fault name stays as the
			// constructor set it.
			if (errorRef != null && errorRef.length() > 0) {
				error.setFaultName(errorRef);
			}
			event = error;
		} else if (EventDefinitions.hasSignalEventDefinition(dataElement)) {
			EndEventSignal signal = new EndEventSignal(container, elementName);
			String signalRef = EventDefinitions.getDefinitionAttribute(dataElement, "signalEventDefinition", "signalRef");
			// Unlike errorRef and escalationRef, an empty signalRef is still set; only a missing
			// one is skipped.
			if (signalRef != null) {
				signal.setSignalName(signalRef);
			}
			event = signal;
		} else if (EventDefinitions.hasEscalationEventDefinition(dataElement)) {
			EndEventEscalation escalation = new EndEventEscalation(container, elementName);
			String escalationRef = EventDefinitions.getDefinitionAttribute(dataElement, "escalationEventDefinition", "escalationRef");
			if (escalationRef != null && escalationRef.length() > 0) {
				escalation.setEscalationCode(escalationRef);
			}
			event = escalation;
		} else if (EventDefinitions.hasCancelEventDefinition(dataElement)) {
			event = new EndEventCancel(container, elementName);
		} else if (EventDefinitions.hasCompensateEventDefinition(dataElement)) {
			EndEventCompensation compensation = new EndEventCompensation(container, elementName);
			String activityRef = EventDefinitions.getDefinitionAttribute(dataElement, "compensateEventDefinition", "activityRef");
			if (activityRef != null) {
				compensation.setActivityNameToCompensate(activityRef);
			}
			// A missing waitForCompletion counts as true; any other value is parsed, so "true" in
			// any case gives true and, e.g., "yes" gives false.
			String wait = EventDefinitions.getDefinitionAttribute(dataElement, "compensateEventDefinition", "waitForCompletion");
			compensation.waitForCompletion(wait == null || Boolean.parseBoolean(wait));
			event = compensation;
		} else {
			// No recognised definition: a plain end event.
			event = new EndEvent(container, elementName);
		}
		return event;
	}
}
