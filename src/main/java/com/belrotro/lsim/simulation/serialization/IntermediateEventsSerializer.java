/*
 * Writes an element's intermediate events as an "intermediateEvents" list of named entries. On
 * loading, each entry is turned into a deferred command. When the commands run, a nested command
 * looks each name up in the model and adds the found symbol back to the owner's
 * IntermediateEvents. Deferring the lookup lets names refer to elements that are created later in
 * the load.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.IntermediateEventList;
import com.belrotro.lsim.simulation.core.IntermediateEvents;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateEventsSerializer {
	static void writeIntermediateEvents(ContentHandler contentHandler,
			IntermediateEvents intermediateEvents, AttributesImpl attr)
			throws SAXException {
		// Nothing is written for a null collection, or one with neither tasks nor events.
		if(intermediateEvents!=null && (intermediateEvents.size()>0 || intermediateEvents.sizeTasks()>0)) {
			// Cleared so the container element carries no attributes left over from the caller.
			attr.clear();
			contentHandler.startElement("", "", "intermediateEvents", attr);
			// Task entries are written first, then plain intermediate events. Both use the same
			// entry shape, so on reading they are told apart only by the type of the symbol found.
			for(int i=0;i<intermediateEvents.sizeTasks();i++) {
				attr.addAttribute("", "", "name", "CDATA", ((intermediateEvents.getTask(i)).getFullyQualifiedName()));
				contentHandler.startElement("", "", "intermediateEvent", attr);
				contentHandler.endElement("", "", "intermediateEvent");
				// Cleared after each entry so the next one carries a single name attribute.
				attr.clear();
			}
			for(int i=0;i<intermediateEvents.size();i++) {
				attr.addAttribute("", "", "name", "CDATA", ((intermediateEvents.get(i)).getFullyQualifiedName()));
				contentHandler.startElement("", "", "intermediateEvent", attr);
				contentHandler.endElement("", "", "intermediateEvent");
				attr.clear();
			}
			contentHandler.endElement("", "", "intermediateEvents");			
		}
	}

	/**
	 * Queues one command per child entry. Each command receives the container DataElement rather
	 * than the child, together with the owner element and the target collection.
	 */
	static void addIntermediateEventsLoadCommands(DataElement intermediateEventsDataElement, IntermediateEvents intermediateEvents,Element ownerElement,
			ArrayList postLoadCommands) {
		if(intermediateEventsDataElement!=null) {
			for(int i=0;i<intermediateEventsDataElement.getDataElements().size();i++) {
				DataElement intermediateEventDataElement=(DataElement)(intermediateEventsDataElement.getDataElements()).get(i);
				String intermediateEventName=(String)intermediateEventDataElement.getAttributes().get("name");
				postLoadCommands.add(new IntermediateEventsHandlerPostLoadCommand(ownerElement,intermediateEventName,intermediateEventsDataElement,intermediateEvents));								
			}
		}
	}
	
	/**
	 * Holds a name and the target collection until all model elements exist, then resolves the
	 * name.
	 */
	private static class IntermediateEventsHandlerPostLoadCommand extends PostLoadCommand {
		private String eventName;
		private IntermediateEvents events;
		
		IntermediateEventsHandlerPostLoadCommand(Element element, String name, DataElement dataElement,IntermediateEvents intermediateEvents) {
			super(element, dataElement);
			this.eventName=name;
			events=intermediateEvents;
		}
		@Override
		public void execute() throws NameAlreadyExistException {
			// The name is looked up among the model's elements and the result is treated as a
			// Symbol.
			Symbol symbol=(Symbol)element.getModel().getElements().find(eventName);
			if(symbol!=null) {
				// TaskCommon symbols go through the task add. Any other symbol is cast to
				// IntermediateEvent and added through IntermediateEventList, which requires the
				// collection to be of that type.
				if(symbol instanceof TaskCommon) {
					events.add((TaskCommon)symbol);
				}
				else {
					((IntermediateEventList)events).add((IntermediateEvent)symbol);
				}
			}
			else {
				// An unknown name is logged as an error against the owner element instead of
				// throwing, so loading continues.
				element.getModel().getLogger().traceError(element, "Could not add the intermediate event \"{0}\" to the element \"{1}\". The intermediate event could not be found.", new Object[] { eventName, element.getFullyQualifiedName() });
			}
		}
	}	
}
