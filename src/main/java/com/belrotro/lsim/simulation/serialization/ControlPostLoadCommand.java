package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * The task control command (TaskControlCommand) under the name the task readers use: adds the
 * named control to the task once every element is loaded.
 */
class ControlPostLoadCommand extends TaskControlCommand {
	ControlPostLoadCommand(Element element, String controlName, DataElement dataElement) {
		// All behaviour comes from TaskControlCommand; this class adds no state of its own.
		super(element, controlName, dataElement);
	}
}
