/*
 * Attaches an intermediate event to the element it names once the rest of the model has been
 * loaded, so the target may appear anywhere in the file. execute looks the target up by name, asks
 * findIntermediateEvents for that target's event collection and adds the event to it. A target
 * with no collection gets one deferred retry through the shared pending-command list, and after
 * that a warning.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.AttachedEventList;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.IntermediateEvents;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.util.ArrayList;

class IntermediateEventPostLoadCommand extends PostLoadCommand {
	private String targetElementName;
	/**
	 * Shared list of commands still to run; when null, this instance is already a retry and may
	 * not queue another.
	 */
	private ArrayList pendingCommands;
	
	IntermediateEventPostLoadCommand(Element intermediateEventElement, DataElement dataElement, String targetElementName, ArrayList pendingCommands) {
		super(intermediateEventElement, dataElement);
		this.targetElementName = targetElementName;
		this.pendingCommands = pendingCommands;
	}

	@Override
	public void execute() throws NameAlreadyExistException {
		// The constructor accepts any Element, so this cast requires that the command was built
		// for an IntermediateEvent.
		IntermediateEvent intermediateEvent = (IntermediateEvent) this.element;		
		Element targetElement = intermediateEvent.getModel().getElements().find(targetElementName);
		
		if (targetElement != null) {
			IntermediateEvents events = findIntermediateEvents(targetElement);
			if (events != null) {
				((AttachedEventList)events).add(intermediateEvent);
			}
			// Retry once more later, without further retries
			else if (pendingCommands != null) {
				// Passing null as the list is what limits the retry: on its run this copy finds no
				// list and reaches the warning branch.
				pendingCommands.add(new IntermediateEventPostLoadCommand(this.element, this.dataElement, this.targetElementName, null));
			}
			else {
				this.element.getModel().getLogger().traceWarn(
						this.element, 
						"Could not get the intermediate events collection for the element \"{0}\". The element does not support intermediate events.", 
						new Object [] { this.element.getLoggableName() });
			}
		}
		else {
			this.element.getModel().getLogger().traceError(intermediateEvent, "Could not add the intermediate event \"{0}\" to the element \"{1}\". The element could not be found.", new Object [] { intermediateEvent.getLoggableName(), this.targetElementName });
		}	
	}
	
	/**
	 * Checks task, call activity and process in that order and returns that element's event
	 * collection; a null element or any other type gives null, which execute treats as
	 * unsupported.
	 */
	private IntermediateEvents findIntermediateEvents(Element element) {
		IntermediateEvents events = null;
		if (element != null) {
			if (element instanceof TaskCommon) {
				events = ((TaskCommon)element).getIntermediateEvents();
			}
			else if (element instanceof CallActivity) {
				events = ((CallActivity)element).getIntermediateEvents();
			}
			else if (element instanceof Process) {
				events = ((Process)element).getIntermediateEvents();
			}
		}
		return events;
	}

}
