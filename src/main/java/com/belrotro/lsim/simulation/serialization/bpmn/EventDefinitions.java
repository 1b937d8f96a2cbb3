package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Tells which event definition a BPMN event holds, and sets up the implicit start of an activity:
 * as BPMN has it, an activity without incoming sequence flow in a process without a start event
 * starts when its process starts.
 */
final class EventDefinitions {

	/**
	 * No instances; only the static helpers are used.
	 */
	private EventDefinitions() {
	}

	static boolean hasTimerEventDefinition(DataElement dataElement) {
		return has(dataElement, "timerEventDefinition");
	}

	static boolean hasMessageEventDefinition(DataElement dataElement) {
		return has(dataElement, "messageEventDefinition");
	}

	static boolean hasSignalEventDefinition(DataElement dataElement) {
		return has(dataElement, "signalEventDefinition");
	}

	static boolean hasConditionalEventDefinition(DataElement dataElement) {
		return has(dataElement, "conditionalEventDefinition");
	}

	static boolean hasErrorEventDefinition(DataElement dataElement) {
		return has(dataElement, "errorEventDefinition");
	}

	static boolean hasCompensateEventDefinition(DataElement dataElement) {
		return has(dataElement, "compensateEventDefinition");
	}

	static boolean hasEscalationEventDefinition(DataElement dataElement) {
		return has(dataElement, "escalationEventDefinition");
	}

	static boolean hasCancelEventDefinition(DataElement dataElement) {
		return has(dataElement, "cancelEventDefinition");
	}

	static boolean hasTerminateEventDefinition(DataElement dataElement) {
		return has(dataElement, "terminateEventDefinition");
	}

	static boolean hasLinkEventDefinition(DataElement dataElement) {
		return has(dataElement, "linkEventDefinition");
	}

	/**
	 * Returns whether the element has a child of the given tag name.
	 */
	private static boolean has(DataElement dataElement, String definitionName) {
		// Only presence counts; the content of the definition is not checked.
		return dataElement.find(definitionName) != null;
	}

	/**
	 * Returns an attribute of the first child with the given tag name, or null.
	 */
	static String getDefinitionAttribute(DataElement dataElement, String definitionName, String attributeName) {
		DataElement definition = dataElement.find(definitionName);
		// Only the first child of that tag is read; later ones of the same tag are ignored.
		return definition != null ? (String) definition.getAttributes().get(attributeName) : null;
	}

	/**
	 * The activity needs no implicit start when it has incoming sequence flow or when its process
	 * (the parent tag) has a start event.
	 */
	static boolean isDefaultSetupSkipped(DataElement dataElement) {
		// The flag true counts incoming flows. Without a parent tag, only incoming flows decide.
		return SequenceFlowReader.countFlows(dataElement, true) > 0
				|| (dataElement.getParent() != null && dataElement.getParent().find("startEvent") != null);
	}

	/**
	 * Makes the activity start with its process: a sequence flow from the process input to it.
	 */
	static void applyDefaultSetup(Element element) {
		// An element that is no Symbol, or whose container is no Process, gets no start flow.
		if (element instanceof Symbol && element.getContainer() instanceof Process) {
			try {
				SequenceFlow.create(((Process) element.getContainer()).getProcessInput(), (Symbol) element);
			} catch (NameAlreadyExistException ex) {
				// Wrapped in the unchecked ReaderException, as the callers' read declares no
				// checked exception.
				throw new ReaderException(ex);
			}
		}
	}
}
