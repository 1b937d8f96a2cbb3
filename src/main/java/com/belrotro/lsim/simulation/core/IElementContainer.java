package com.belrotro.lsim.simulation.core;

/**
 * Implemented by the elements that hold other elements: the model, processes, definitions and the
 * like.
 */
public interface IElementContainer {

	/**
	 * Returns the elements held by this container.
	 */
	Elements getElements();

	/**
	 * Returns the model this container belongs to.
	 */
	Model getModel();

	/**
	 * Returns the container holding this one; the root returns itself.
	 */
	IElementContainer getParentContainer();
}
