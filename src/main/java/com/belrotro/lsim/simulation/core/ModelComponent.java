package com.belrotro.lsim.simulation.core;

/**
 * Base class of the helper objects that belong to a model without being elements.
 */
abstract class ModelComponent {

	/**
	 * Set once by the constructor; nothing here changes the owning model afterwards.
	 */
	private Model model;

	ModelComponent(Model model) {
		this.model = model;
	}

	/**
	 * Returns the model this component belongs to.
	 */
	Model getModel() {
		return this.model;
	}
}
