package com.belrotro.lsim.simulation.core;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of the intermediate events of an element.
 */
public class EventCollectionBase extends AbstractCollection {

	private final Element parent;
	private final ArrayList events = new ArrayList();

	/**
	 * @param parent the element the events belong to
	 */
	public EventCollectionBase(Element parent) {
		this.parent = parent;
	}

	/** Returns the element the events belong to. */
	public Element getParent() {
		return parent;
	}

	/** Adds an event unless it is already held. */
	public boolean add(IntermediateEvent event) {
		// This overloads add rather than overriding it: add(Object) through the Collection
		// interface still throws AbstractCollection's UnsupportedOperationException. Equal events
		// are refused and false is returned.
		return !events.contains(event) && events.add(event);
	}

	@Override
	public Iterator iterator() {
		return events.iterator();
	}

	@Override
	public int size() {
		return events.size();
	}
}
