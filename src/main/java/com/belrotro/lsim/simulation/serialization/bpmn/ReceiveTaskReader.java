package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reader for the receiveTask tag: read as a task, creating a ReceiveTask.
 */
class ReceiveTaskReader extends TaskReader {

	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		// Only creation differs; reading is inherited from TaskReader.
		return new ReceiveTask(container, name);
	}
}
