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
	 * Same as completeStats: notifies the listeners of the pending stats of the element and token.
	 * @return whether stats were pending for the element and token
	 */
	boolean notifyStatsEvent(Element element, Token token) {
		return completeStats(element, token);
	}

        /**
         * Returns the model object for this manager
         * @return The model object
         */
	public Model getModel() {
		return this.model;
	}
	
}
