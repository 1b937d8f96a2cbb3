/*
 * Plugs UserTask into TaskReader's task reading: create makes the instance and getElementTag names
 * the tag to read.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.UserTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a UserTask, stored like a task under the "userTask" tag.
 */
class UserTaskReader extends TaskReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new UserTask(parent, name);
	}

	@Override
	protected String getElementTag() {
		// This must match the tag UserTaskSerializer writes.
		return "userTask";
	}
}
