package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvents;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Reads the "intermediateEvents" list written by IntermediateEventsSerializer.
 */
class IntermediateEventsReader {

	/**
	 * Queues one command per listed event, which adds the event (or task) found by its fully
	 * qualified name to the list once every element exists; a null node queues nothing.
	 */
	static void read(DataElement dataElement, IntermediateEvents intermediateEvents, Element owner, ArrayList commands) {
		// Delegates to the serializer so reading and writing share one definition of the element
		// layout.
		IntermediateEventsSerializer.addIntermediateEventsLoadCommands(dataElement, intermediateEvents, owner, commands);
	}
}
