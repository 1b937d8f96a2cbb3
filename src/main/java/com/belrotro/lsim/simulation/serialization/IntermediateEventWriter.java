package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvents;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The intermediate events serializer under the names the task writers and readers use.
 */
class IntermediateEventWriter extends IntermediateEventsSerializer {
	/** Writes the events attached to an activity by name. */
	static void write(ContentHandler handler, IntermediateEvents events, AttributesImpl attributes) throws SAXException {
		// The given attributes are cleared and overwritten, so callers cannot rely on their
		// contents afterwards.
		writeIntermediateEvents(handler, events, attributes);
	}

	/** Queues the commands that attach the named events once every element is loaded. */
	static void readIntermediateEvents(DataElement dataElement, IntermediateEvents events, Element owner, ArrayList commands) {
		// Nothing is resolved now; the commands run later in the order queued, and a null node
		// queues none.
		addIntermediateEventsLoadCommands(dataElement, events, owner, commands);
	}
}
