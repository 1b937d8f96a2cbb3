package com.belrotro.lsim.simulation.core;

/**
 * The list of intermediate events attached to an element, through which events are attached
 * from outside the engine.
 */
public interface IntermediateEventList {

	/**
	 * Attaches the event; the list becomes its host.
	 * 
	 * @return true if the event was added
	 */
	boolean add(IntermediateEvent event);
}
