/*
 * Builds an intermediate catch event in read, after create has stored the container and name, then
 * passes it to the readEvent hook, which does nothing here. createEvent and readEvent are
 * package-visible and non-final, so a subclass can override either. The static helpers are shared:
 * EndEventReader uses countEventDefinitions to detect multiple definitions. Name clashes and
 * ScriptCompileException from building timer expressions become ReaderException.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeStartEventTimerExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601DurationExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601RecurringIntervalExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.calendar.ISO8601RecurringInterval;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventLink;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the intermediateCatchEvent tag: the kind of event created depends on its event
 * definition (timer, message, signal, conditional, link, error, escalation, cancel, compensate),
 * so the event is created when the tag is read.
 */
class IntermediateCatchEventReader extends DeferredElementReader {

	/**
	 * The element argument is ignored; create returned null and the event is made here.
	 */
	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		try {
			Symbol event = createEvent(dataElement, (BPMNReaderArgs) args);
			event.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
			// Runs after the friendly name is set, on the event createEvent chose, so an override
			// can rely on both.
			readEvent(event, dataElement, (BPMNReaderArgs) args);
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		} catch (ScriptCompileException ex) {
			throw new ReaderException(ex);
		}
	}

	/**
	 * Reads what the kind of reader adds to the created event; nothing here.
	 */
	void readEvent(Symbol event, DataElement dataElement, BPMNReaderArgs args) {
	}

	/**
	 * Creates the catch event for the event definition. Several definitions (a "multiple" event) are
	 * not simulated: a plain pass-through event stands for it and a warning is logged.
	 */
	Symbol createEvent(DataElement dataElement, BPMNReaderArgs args) throws NameAlreadyExistException, ScriptCompileException {
		Symbol event;
		// Tested before any single definition, so an event with, e.g., a timer and a message
		// definition becomes neither kind.
		if (countEventDefinitions(dataElement) > 1) {
			event = new IntermediateEvent(container, elementName);
			args.getCommands().add(new UnsupportedElementWarning(event, dataElement, UnsupportedElementWarning.createMessage(dataElement) + " Multiple event definitions."));
		} else if (EventDefinitions.hasTimerEventDefinition(dataElement)) {
			IntermediateCatchEventTimer timer = new IntermediateCatchEventTimer(container, elementName);
			// The timer's own time expression is filled in, and the timer is passed as owner so a
			// recurring cycle can use its model.
			readTimer(dataElement, timer.getTime(), timer);
			event = timer;
		} else if (EventDefinitions.hasMessageEventDefinition(dataElement)) {
			event = new IntermediateCatchEventMessage(container, elementName);
		} else if (EventDefinitions.hasSignalEventDefinition(dataElement)) {
			IntermediateCatchEventSignal signal = new IntermediateCatchEventSignal(container, elementName);
			String signalRef = EventDefinitions.getDefinitionAttribute(dataElement, "signalEventDefinition", "signalRef");
			// A missing signalRef leaves the default signal name; an empty one is still set.
			if (signalRef != null) {
				signal.setSignalName(signalRef);
			}
			event = signal;
		} else if (EventDefinitions.hasConditionalEventDefinition(dataElement)) {
			IntermediateCatchEventConditional conditional = new IntermediateCatchEventConditional(container, elementName);
			// Reads the condition child of the conditional definition; its trimmed text becomes
			// the rule's expression.
			DataElement condition = dataElement.find("conditionalEventDefinition.condition");
			// Without a condition or with no text, the rule keeps the expression it was
			// constructed with.
			if (condition != null && condition.getContent() != null) {
				conditional.getRule().setExpression(condition.getContent().trim());
			}
			event = conditional;
		} else if (EventDefinitions.hasLinkEventDefinition(dataElement)) {
			IntermediateCatchEventLink link = new IntermediateCatchEventLink(container, elementName);
			// The link name is set as read, null when the definition has no name attribute.
			link.setLinkName(EventDefinitions.getDefinitionAttribute(dataElement, "linkEventDefinition", "name"));
			event = link;
		} else if (EventDefinitions.hasErrorEventDefinition(dataElement)) {
			IntermediateCatchEventError error = new IntermediateCatchEventError(container, elementName);
			String errorRef = EventDefinitions.getDefinitionAttribute(dataElement, "errorEventDefinition", "errorRef");
			// An empty errorRef is treated like a missing one.
			if (errorRef != null && errorRef.length() > 0) {
				error.setFaultName(errorRef);
			}
			event = error;
		} else if (EventDefinitions.hasEscalationEventDefinition(dataElement)) {
			IntermediateCatchEventEscalation escalation = new IntermediateCatchEventEscalation(container, elementName);
			String escalationRef = EventDefinitions.getDefinitionAttribute(dataElement, "escalationEventDefinition", "escalationRef");
			if (escalationRef != null && escalationRef.length() > 0) {
				escalation.setEscalationCode(escalationRef);
			}
			event = escalation;
		} else if (EventDefinitions.hasCancelEventDefinition(dataElement)) {
			event = new IntermediateCatchEventCancel(container, elementName);
		} else if (EventDefinitions.hasCompensateEventDefinition(dataElement)) {
			// Only the kind is taken from a compensate definition here; none of its attributes are
			// read.
			event = new IntermediateCatchEventCompensation(container, elementName);
		} else {
			// No recognised definition: a plain pass-through event, the same kind used for
			// multiple definitions.
			event = new IntermediateEvent(container, elementName);
		}
		return event;
	}

	/**
	 * Sets whether the event interrupts the activity it is attached to, for the kinds that have
	 * the choice.
	 */
	static void setInterrupting(Symbol event, boolean interrupting) {
		// Only timer, message, signal and conditional catch events are changed; for every other
		// kind the call does nothing.
		if (event instanceof IntermediateCatchEventTimer) {
			((IntermediateCatchEventTimer) event).setInterrupting(interrupting);
		} else if (event instanceof IntermediateCatchEventMessage) {
			((IntermediateCatchEventMessage) event).setInterrupting(interrupting);
		} else if (event instanceof IntermediateCatchEventSignal) {
			((IntermediateCatchEventSignal) event).setInterrupting(interrupting);
		} else if (event instanceof IntermediateCatchEventConditional) {
			((IntermediateCatchEventConditional) event).setInterrupting(interrupting);
		}
	}

	/**
	 * Counts the event definitions (and references to definitions) of an event.
	 */
	static int countEventDefinitions(DataElement dataElement) {
		// Counts direct children only, e.g. a timerEventDefinition plus an eventDefinitionRef
		// gives 2, which callers treat as multiple; a tag without children gives 0.
		int count = 0;
		for (int i = 0; i < dataElement.getDataElements().size(); i++) {
			String name = ((DataElement) dataElement.getDataElements().get(i)).getName();
			// The suffix test matches every definition tag name, including kinds with no branch in
			// createEvent.
			if (name.endsWith("EventDefinition") || name.equals("eventDefinitionRef")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sets a timer's time from its definition: a date (the time until it), a cycle or a duration;
	 * when several are given the last of these wins.
	 */
	static void readTimer(DataElement dataElement, Expression time, Element owner) throws ScriptCompileException {
		// Each part present overwrites the expression set before it, so with both timeDate and
		// timeDuration the duration is used.
		DataElement date = dataElement.find("timerEventDefinition.timeDate");
		if (date != null && date.getContent() != null) {
			time.setExpression(new CodeISO8601DateTimeStartEventTimerExpression(new ISO8601DateTime(date.getContent().trim())));
		}
		DataElement cycle = dataElement.find("timerEventDefinition.timeCycle");
		if (cycle != null && cycle.getContent() != null) {
			// The recurring interval is parsed with the owner's model, and the expression keeps
			// the owner.
			time.setExpression(new CodeISO8601RecurringIntervalExpression(owner, new ISO8601RecurringInterval(owner.getModel(), cycle.getContent().trim())));
		}
		DataElement duration = dataElement.find("timerEventDefinition.timeDuration");
		if (duration != null && duration.getContent() != null) {
			// Content is trimmed first, so whitespace around the value in the file is not part of
			// the parsed ISO 8601 text.
			time.setExpression(new CodeISO8601DurationExpression(new ISO8601Duration(duration.getContent().trim())));
		}
	}
}
