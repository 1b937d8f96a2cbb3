package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.SendTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reader for the sendTask tag: read as a task, creating a SendTask.
 */
class SendTaskReader extends TaskReader {

	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		// Only the created class differs from TaskReader.
		return new SendTask(container, name);
	}
}
