package com.belrotro.lsim.simulation.serialization.common;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A step a reader defers until the whole model file has been read, for example to resolve a
 * reference to an element that may be defined later in the file.
 */
public abstract class PostLoadCommand {

	/** The element being read when the command was created. */
	protected Element element;
	/** The part of the file the command works on. */
	protected DataElement dataElement;

	/**
	 * Creates a command for the given element and its data.
	 */
	public PostLoadCommand(Element element, DataElement dataElement) {
		// Both are kept as given, and execute sees them as they are when it runs, after the rest
		// of the file has been read.
		this.element = element;
		this.dataElement = dataElement;
	}

	/**
	 * Runs the deferred step once the model has been read.
	 */
	public abstract void execute() throws NameAlreadyExistException;
}
