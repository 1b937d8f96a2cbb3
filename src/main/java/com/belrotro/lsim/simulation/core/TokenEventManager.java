package com.belrotro.lsim.simulation.core;

import java.util.Vector;

/**
 * Tells the token listeners of a model when tokens enter the system, leave it and move.
 * Listeners are called in the order they were added; a listener may add or remove listeners
 * while being called.
 */
public class TokenEventManager {

	private Model model;
	private Vector listeners;

	TokenEventManager(Model model) {
		this.model = model;
		this.listeners = new Vector();
	}

	/**
	 * Returns the model whose tokens are reported.
	 */
	public Model getModel() {
		return this.model;
	}

	/**
	 * Adds a token event listener.
	 */
	public void addTokenEventListener(ITokenEventListener listener) {
		// Duplicates are not checked, so a listener added twice is called twice per event.
		this.listeners.add(listener);
	}

	/**
	 * Tells the listeners that a token entered the system.
	 */
	void onTokenEnter(Token token) {
		// Iterating over a snapshot lets a listener add or remove listeners during the call. The
		// change applies from the next event on.
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((ITokenEventListener) items[i]).onTokenEnter(token);
	}

	/**
	 * Tells the listeners that a token left the system.
	 */
	void onTokenLeave(Token token) {
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((ITokenEventListener) items[i]).onTokenLeave(token);
	}

	/**
	 * Tells the listeners that a token moved; the old location is null for a new token.
	 */
	void onTokenLocationChanged(Token token, Symbol oldLocation, Symbol newLocation) {
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((ITokenEventListener) items[i]).onTokenLocationChanged(token, oldLocation, newLocation);
	}
}
