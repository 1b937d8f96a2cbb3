package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;

/**
 * Base of the readers whose element kind depends on the tag's content, so the element is created
 * by read rather than by create.
 */
abstract class DeferredElementReader implements IElementReader {

	/** Set by create and used by read, so create must run first on the same instance. */
	IElementContainer container;
	/**
	 * The name the element is given when read creates it.
	 */
	String elementName;

	/**
	 * Keeps the container and name; returns null, the element is created by read.
	 */
	@Override
	public Element create(IElementContainer container, String name) {
		this.container = container;
		this.elementName = name;
		// Null means nothing is created yet; the subclass's read creates the element from
		// container and elementName.
		return null;
	}
}
