package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reader for the boundaryEvent tag: a catch event, created by its event definition as an
 * intermediate catch event is, that interrupts its activity unless "cancelActivity" is false, and
 * is attached to the activity ("attachedToRef") once the model is loaded.
 */
class BoundaryEventReader extends IntermediateCatchEventReader {

	@Override
	void readEvent(Symbol event, DataElement dataElement, BPMNReaderArgs args) {
		String cancelActivity = (String) dataElement.getAttributes().get("cancelActivity");
		// A missing attribute means interrupting; any value other than "true" (case ignored), such
		// as "yes", means non-interrupting.
		setInterrupting(event, cancelActivity == null || Boolean.parseBoolean(cancelActivity));

		String attachedToRef = (String) dataElement.getAttributes().get("attachedToRef");
		// Without attachedToRef the event is attached to nothing.
		if (attachedToRef != null) {
			// The activity is in the same container as the event; it is found by its fully
			// qualified name.
			String targetName = container instanceof Element
					? ((Element) container).getFullyQualifiedName() + com.belrotro.lsim.simulation.core.ElementNaming.SEPARATOR + attachedToRef
					: attachedToRef;
			// Queued, as the activity may be read after the boundary event.
			args.getCommands().add(new IntermediateEventPostLoadCommand(event, dataElement, targetName, args.getCommands()));
		}
	}
}
