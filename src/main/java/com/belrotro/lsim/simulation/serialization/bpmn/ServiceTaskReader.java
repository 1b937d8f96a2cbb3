package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ServiceTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reader for the serviceTask tag: read as a task, creating a ServiceTask.
 */
class ServiceTaskReader extends TaskReader {

	/**
	 * Only creation is overridden, so a service task is read exactly like a plain task: friendly
	 * name, markers, loops and split junction.
	 */
	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		return new ServiceTask(container, name);
	}
}
