package com.belrotro.lsim.simulation.core;

/**
 * Entry point for adding model stats related event listeners.
 */
public class ModelStatsEventManager extends ModelStatsNotifier {
	
	private Model model;
	
	/**
	 * Protected so that managers are created by their model, which passes itself in.
	 */
	protected ModelStatsEventManager(Model model) {
		super();
		this.model = model;
	}

        /**
         * Returns the model object for this manager
         * @return The model object
         */
	public Model getModel() {
		return this.model;
	}
	
}
