package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A task performed by a person, typically with the help of a software application. It works like
 * a {@link Task}; the performers are the resources of its rule.
 */
public class UserTask extends Task {

	public UserTask(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		// The BPMN type name reported for this element; apart from this name it runs exactly as a
		// Task.
		return "userTask";
	}
}
