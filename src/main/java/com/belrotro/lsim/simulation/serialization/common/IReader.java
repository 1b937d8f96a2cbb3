package com.belrotro.lsim.simulation.serialization.common;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reads the data of one XML node into an element that already exists.
 */
public interface IReader {

	/**
	 * Fills the element from the node; references to elements that may not exist yet are queued
	 * on args.getCommands() as post-load commands.
	 */
	void read(DataElement dataElement, Element element, ReaderArgs args);
}
