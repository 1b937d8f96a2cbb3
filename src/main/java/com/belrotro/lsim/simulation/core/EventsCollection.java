/*
 * Collection of intermediate events whose raw add casts each object to IntermediateEvent before
 * the base class stores it.
 */
package com.belrotro.lsim.simulation.core;

import java.util.Collection;

public class EventsCollection extends EventCollectionBase implements Collection {

	/**
	 * Initialise the collection 
	 * @param parent
	 */
	public EventsCollection(Element parent) {
		super(parent);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean add(Object obj) {
		// Any argument that is not an IntermediateEvent throws ClassCastException here, before
		// anything is added.
		return super.add((IntermediateEvent)obj);
	}

}
