package com.belrotro.lsim.simulation.core;

/**
 * Reports the numbered errors and warnings raised by the elements of a model through the model's
 * logger. The number identifies the kind of problem (for example 14 and 15 for attribute values
 * that do not convert to a number); where a category is given too, it tells the origin (0 the
 * model, 1 the initialization file) and is not logged.
 */
public class ModelEventManager {

	private Model model;

	ModelEventManager(Model model) {
		this.model = model;
	}

	/**
	 * Reports a numbered error of an element.
	 */
	public void onModelError(Element element, int code, String message) {
		this.model.getLogger().trace(LoggingEvent.ERROR, code, element, message, null);
	}

	/**
	 * Reports a numbered error of an element, from the given category.
	 */
	public void onModelError(Element element, int category, int code, String message) {
		// The category is dropped. Only the code and message reach the logger, so this logs the
		// same as the overload without a category.
		onModelError(element, code, message);
	}

	/**
	 * Reports a numbered error of the model itself.
	 */
	public void onModelError(Model model, int code, String message) {
		// The model argument is not used. A null element marks the error as the model's own.
		onModelError((Element) null, code, message);
	}

	/**
	 * Reports a numbered error of the model itself, from the given category.
	 */
	public void onModelError(Model model, int category, int code, String message) {
		// The category is dropped here too, so both model overloads log alike.
		onModelError((Element) null, code, message);
	}

	/**
	 * Reports a numbered warning of an element.
	 */
	public void onModelWarning(Element element, int code, String message) {
		this.model.getLogger().trace(LoggingEvent.WARNING, code, element, message, null);
	}
}
