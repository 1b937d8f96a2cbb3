/*
 * Reads a BPMN start event tag into a simulation start event in two steps. create only records the
 * container and name, and read then builds the subtype chosen from the tag's event definition
 * child, sets its friendly name and links it from the owning process's input by a sequence flow.
 * Timer, message, signal and conditional events also queue a post-load command that later gives
 * the event a token type unless its process is triggered by an event. create must therefore run
 * before read on the same instance.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeStartEventTimerExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601DurationExpression;
import com.belrotro.lsim.simulation.calendar.CodeISO8601RecurringIntervalExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.calendar.ISO8601RecurringInterval;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.StartEventCompensation;
import com.belrotro.lsim.simulation.core.StartEventConditional;
import com.belrotro.lsim.simulation.core.StartEventError;
import com.belrotro.lsim.simulation.core.StartEventEscalation;
import com.belrotro.lsim.simulation.core.StartEventMessage;
import com.belrotro.lsim.simulation.core.StartEventSignal;
import com.belrotro.lsim.simulation.core.StartEventTimer;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reader for the startEvent tag, called when a {@link StartEvent} element is 
 * created.
 */
class StartEventReader implements IElementReader {
	
	/**
	 * Both stay null until create is called, and createStartEvent and addUnsupportedWarning use
	 * them, so read depends on create having run first on this instance.
	 */
	private IElementContainer container;
	private String elementName;
	
	/**
	 * Child tag names counted by hasMultipleEventDefinitions; wrapped as unmodifiable so the
	 * shared static set cannot be changed.
	 */
	private static final Set EVENT_DEFINITION_NAMES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
		"timerEventDefinition", "messageEventDefinition", 
		"compensateEventDefinition", "signalEventDefinition", 
		"conditionalEventDefinition", "errorEventDefinition",
		"escalationEventDefinition" })));
	
	/**
	 * Checks if the given value is one of the event definition names.
	 * 
	 * @param localName is the element name to check for.
	 * @return true if the name is that of an event definition, false if not.
	 */
	private boolean isEventDefinition(String localName) {
		return EVENT_DEFINITION_NAMES.contains(localName);
	}
	
	/**
	 * Stores the container and name for the start event, which is created when the element is read.
	 * @param container is the container for the created element.
	 * @param name is the name to assign to the created element.
	 * @return always null.
	 */	
	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		// The element is not built here because its subtype depends on the tag's children, which
		// are only available in read.
		this.container = container;
		this.elementName = name;
		return null;
	}

	/**
	 * Read the startEvent tag, create the start event and connect it to the process input.
	 * 
	 * @param dataElement is the current data element being read.
	 * @param target is the target of the reading operation.
	 * @param args is the BPMN args.
	 */	
	public void readStartEvent(DataElement dataElement, Element target, BPMNReaderArgs args) {
		// Checked naming and script errors are wrapped in the unchecked ReaderException because
		// read declares no checked exceptions.
		try{
			StartEvent element = createStartEvent(dataElement, target, args);
			element.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
			// The cast requires the start event's container to be a Process; the new flow makes
			// the process input feed this event.
			SequenceFlow.create(((Process) element.getContainer()).getProcessInput(), element);
		}
		catch (NameAlreadyExistException ex){
			throw new ReaderException(ex);
		} catch (ScriptCompileException e) {
			throw new ReaderException(e);
		}
	}
	
	/**
	 * Branches are tested in a fixed order and the first match wins. More than one definition goes
	 * straight to a plain StartEvent with a warning, and no recognised definition also yields a
	 * plain StartEvent.
	 */
	private StartEvent createStartEvent(DataElement dataElement, Element target, BPMNReaderArgs args) throws NameAlreadyExistException, ScriptCompileException {
		StartEvent startEvent = null;
		// For a tag with a timer and a message definition the count is 2, so the timer branch is
		// never reached and a plain StartEvent is built.
		if(hasMultipleEventDefinitions(dataElement)) {
			addUnsupportedWarning(dataElement, target, args.getCommands());
			startEvent = new StartEvent(container, elementName);
		} else if(EventDefinitions.hasTimerEventDefinition(dataElement)) {
			startEvent = new StartEventTimer(container, elementName);
			addTimerCommands((StartEventTimer) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasMessageEventDefinition(dataElement)) {
			startEvent = new StartEventMessage(container, elementName);
			addMessageCommands((StartEventMessage) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasSignalEventDefinition(dataElement)) {
			startEvent = new StartEventSignal(container, elementName);
			addSignalCommands((StartEventSignal) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasConditionalEventDefinition(dataElement)) {
			startEvent = new StartEventConditional(container, elementName);
			addConditionalCommands((StartEventConditional) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasErrorEventDefinition(dataElement)) {
			startEvent = new StartEventError(container, elementName);
			setErrorFault((StartEventError) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasCompensateEventDefinition(dataElement)) {
			startEvent = new StartEventCompensation(container, elementName);
			addCompensationProperties((StartEventCompensation) startEvent, dataElement, args.getCommands());
		} else if(EventDefinitions.hasEscalationEventDefinition(dataElement)) {
			startEvent = new StartEventEscalation(container, elementName);
			setEscalationProperties((StartEventEscalation) startEvent, dataElement, args.getCommands());
		} else {
			startEvent = new StartEvent(container, elementName);
		}
		
		return startEvent;
	}
	
	/**
	 * Counts direct children whose name is in EVENT_DEFINITION_NAMES and returns true only for two
	 * or more, so zero or one gives false. Two children of the same kind, such as two
	 * timerEventDefinition tags, also count as multiple.
	 */
	private boolean hasMultipleEventDefinitions(DataElement startNode) {
		@SuppressWarnings("rawtypes")
		ArrayList dataElements = startNode.getDataElements();
		
		int definitionCount = 0;
		for(Object object : dataElements) {
			DataElement dataElement = (DataElement) object;
			
			if(isEventDefinition(dataElement.getName())) {
				definitionCount++;
			}
		}
		
		return definitionCount > 1;
	}
	
	private void addUnsupportedWarning(DataElement dataElement, Element target, @SuppressWarnings("rawtypes") ArrayList commands) {
		String message = "A BPMN element has been located in the BPMN interchange " + 
							"format that is not currently supported. XML Element: Start Event Multiple.";
		// The warning is logged immediately and also added to the command list together with the
		// source data element.
		this.container.getModel().getLogger().traceWarn(target, message);
		commands.add(new UnsupportedElementWarning(target, dataElement, message));
	}

	private void addTimerCommands(final StartEventTimer startEvent, DataElement dataElement, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException, ScriptCompileException {
		// Runs after loading. It does nothing when the element has no process, and it leaves the
		// token type unset when the process is triggered by an event.
		commands.add(new PostLoadCommand(startEvent, dataElement) {
			@Override
			public void execute() throws NameAlreadyExistException {
				Process process = element != null ? element.getProcess() : null;
				if (process != null) {
					StartEventTimer startEventTimer = element instanceof StartEventTimer ? (StartEventTimer)element : null;
					if (!process.getTriggeredByEvent()) {
						startEventTimer.setTokenType(findOrCreateTokenType(startEventTimer));
					}
				}
			}
		});
		
		// Existing time settings are cleared before the definition's values are applied.
		startEvent.getTime().clear();
		
		// timeDate, timeCycle and timeDuration are checked in that order, and each is applied only
		// when the child exists and has text. If several are present, setExpression is called once
		// for each, with the duration last.
		DataElement timeStamp = dataElement.find("timerEventDefinition.timeDate");
		if(timeStamp != null && timeStamp.getContent() != null) {
			startEvent.getTime().setExpression(new CodeISO8601DateTimeStartEventTimerExpression(
					new ISO8601DateTime(timeStamp.getContent())));
		}
		
		DataElement cycle = dataElement.find("timerEventDefinition.timeCycle");	
		if(cycle != null && cycle.getContent() != null) {
			startEvent.getTime().setExpression(new CodeISO8601RecurringIntervalExpression(startEvent, 
					new ISO8601RecurringInterval(startEvent.getModel(), cycle.getContent())));
		}

		DataElement duration = dataElement.find("timerEventDefinition.timeDuration");
		if(duration != null && duration.getContent() != null) {
			startEvent.getTime().setExpression(new CodeISO8601DurationExpression(
					new ISO8601Duration(duration.getContent())));
		}
		
		// isInterrupting is read from the startEvent tag itself, not from the timer definition.
		startEvent.setInterrupting(ReaderUtils.readAttributeAsBoolean(dataElement, "isInterrupting"));	
	}

	/**
	 * Same deferred token-type assignment as for timers; no attributes of the message definition
	 * are read here.
	 */
	private void addMessageCommands(final StartEventMessage startEvent, DataElement dataElement, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {	
		commands.add(new PostLoadCommand(startEvent, dataElement) {
			@Override
			public void execute() throws NameAlreadyExistException {
				Process process = element != null ? element.getProcess() : null;
				if (process != null) {
					StartEventMessage startEventTimer = element instanceof StartEventMessage ? (StartEventMessage)element : null;
					if (!process.getTriggeredByEvent()) {
						startEventTimer.setTokenType(findOrCreateTokenType(startEventTimer));
					}
				}
			}
		});
		
		startEvent.setInterrupting(ReaderUtils.readAttributeAsBoolean(dataElement, "isInterrupting"));	
	}

	private void setErrorFault(StartEventError startEvent, DataElement startNode, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {		
		DataElement errorDefinition = startNode.find("errorEventDefinition");
		// A missing errorRef becomes an empty string, and the length check then leaves the fault
		// name unset.
		String errorRef = errorDefinition.getAttributes().containsKey("errorRef") ? 
				(String) errorDefinition.getAttributes().get("errorRef") : "";
		
		if(errorRef.length() > 0) {
			startEvent.setFaultName(errorRef);
		}
	}
	
	private void setEscalationProperties(StartEventEscalation startEvent, DataElement startNode, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {		
		// The interrupting flag is set before the escalation reference; as with errors, a missing
		// or empty escalationRef leaves the escalation code unset.
		startEvent.setInterrupting(ReaderUtils.readAttributeAsBoolean(startNode, "isInterrupting"));	
		
		DataElement escalationDefinition = startNode.find("escalationEventDefinition");
		String escalationRef = escalationDefinition.getAttributes().containsKey("escalationRef") ? 
				(String) escalationDefinition.getAttributes().get("escalationRef") : "";
		
		if(escalationRef.length() > 0) {
			startEvent.setEscalationCode(escalationRef);
		}
	}
	
	private void addCompensationProperties(final StartEventCompensation startEvent, DataElement dataElement, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {	
		// Nothing to read.
	}
	
	/**
	 * The condition expression is not read here; only the token-type command and the interrupting
	 * flag are set.
	 */
	private void addConditionalCommands(final StartEventConditional startEvent, DataElement dataElement, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {	
		commands.add(new PostLoadCommand(startEvent, dataElement) {
			@Override
			public void execute() throws NameAlreadyExistException {
				Process process = element != null ? element.getProcess() : null;
				if (process != null) {
					StartEventConditional startEventTimer = element instanceof StartEventConditional ? (StartEventConditional)element : null;
					if (!process.getTriggeredByEvent()) {
						startEventTimer.setTokenType(findOrCreateTokenType(startEventTimer));
					}
				}
			}
		});
		
		startEvent.setInterrupting(ReaderUtils.readAttributeAsBoolean(dataElement, "isInterrupting"));	
	}

	private void addSignalCommands(final StartEventSignal startEvent, DataElement dataElement, @SuppressWarnings("rawtypes") ArrayList commands) throws NameAlreadyExistException {	
		commands.add(new PostLoadCommand(startEvent, dataElement) {
			@Override
			public void execute() throws NameAlreadyExistException {
				Process process = element != null ? element.getProcess() : null;
				if (process != null) {
					StartEventSignal startEventTimer = element instanceof StartEventSignal ? (StartEventSignal)element : null;
					if (!process.getTriggeredByEvent()) {
						startEventTimer.setTokenType(findOrCreateTokenType(startEventTimer));
					}
				}
			}
		});
	
		DataElement signalDefinition = dataElement.find("signalEventDefinition");
		// A missing signalRef yields null and is caught by the null test; an empty value is not
		// filtered and is still set as the signal name.
		String signalRef = (String)signalDefinition.getAttributes().get("signalRef");

		if (signalRef != null) {
			startEvent.setSignalName(signalRef);
		}
		
		startEvent.setInterrupting(ReaderUtils.readAttributeAsBoolean(dataElement, "isInterrupting"));	
	}

	/**
	 * Looks the token type up by a name derived from the start event's name, so repeated calls for
	 * the same event reuse the first one instead of creating another under the same name. A newly
	 * created one is bound to the process input and starts at this event.
	 */
	private TokenType findOrCreateTokenType(StartEvent startEvent) throws NameAlreadyExistException {
		String tokenTypeName = ElementNaming.createTokenTypeName(startEvent.getName());
		
		Process process = startEvent.getProcess();
		TokenType tt = (TokenType) process.getElements().find(tokenTypeName);
		if (tt == null) {
			tt = new TokenType(process, tokenTypeName);
			tt.setProcessInput(process.getProcessInput());
			tt.setStartElement(startEvent);
		}
		
		return tt;
	}
	
	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		readStartEvent(dataElement, element, (BPMNReaderArgs) args);
	}
}
