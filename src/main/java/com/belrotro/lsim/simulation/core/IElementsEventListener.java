package com.belrotro.lsim.simulation.core;

/**
 * Receives the additions to and removals from an {@link Elements} collection.
 */
public interface IElementsEventListener {

	/**
	 * Called after an element was added to the collection.
	 */
	void onElementAdd(Element element);

	/**
	 * Called after an element was removed from the collection.
	 */
	void onElementRemove(Element element);
}
