/*
 * Rebuilds a process in two stages: create makes an empty Process under its parent, then read lays
 * the saved settings over what ElementReader restores. The settings sit in a nested "process"
 * node. Each attribute is applied only when present, so a missing one keeps the Process's current
 * value. The command list from args is handed to every sub-reader and to the child pass so that
 * work can be queued for after loading.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

/**
 * Reads a Process written by ProcessWriter: its attributes, statements, intermediate events and
 * loop info, then creates and reads the elements of its "elements" list.
 */
class ProcessReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new Process(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		Process process = (Process) element;
		// Without a "process" child, only the base element data is restored; statements, events,
		// loop info and children are skipped.
		DataElement data = dataElement.find("process");
		if (data == null)
			return;
		ArrayList commands = args.getCommands();
		String capacity = data.getAttributes().get("tokenCollectionCapacity");
		// For example, tokenCollectionCapacity="5" sets the capacity to 5. A non-numeric value
		// makes parseInt throw, and it is not caught here.
		if (capacity != null)
			process.getTokenCollection().setCapacity(Integer.parseInt(capacity));
		String marker = data.getAttributes().get("activityMarker");
		if (marker != null)
			process.setActivityMarker(ActivityMarker.parse(marker));
		String triggered = data.getAttributes().get("triggeredByEvent");
		// Boolean.parseBoolean gives true only for "true", in any case; any other text sets false.
		if (triggered != null)
			process.setTriggeredByEvent(Boolean.parseBoolean(triggered));
		StatementsReader.read(data.find("tokenEnterStatements"), process.getModel(), process.getTokenEnterStatements(), commands);
		StatementsReader.read(data.find("tokenLeaveStatements"), process.getModel(), process.getTokenLeaveStatements(), commands);
		IntermediateEventsReader.read(data.find("intermediateEvents"), process.getIntermediateEvents(), process, commands);
		StandardLoopInfoReader.read(data.find("standardLoopInfo"), process.getStandardLoopInfo(), process, commands);
		MultiInstanceLoopInfoReader.read(data.find("multiInstanceLoopInfo"), process.getMultiInstanceLoopInfo(), process, commands);
		// Child elements are read last, after the process's own settings are in place.
		readChildElements(data.find("elements"), process, args);
	}
}
