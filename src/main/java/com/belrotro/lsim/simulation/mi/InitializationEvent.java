package com.belrotro.lsim.simulation.mi;

import java.util.ArrayList;

/**
 * One event of an initialization log: a token (by its identifier) was at an element at a time,
 * holding some resources and attributes.
 */
public class InitializationEvent {
	private String time;
	private String tokenIdentifier;
	private String elementRef;
	/**
	 * Both lists start empty, so the getters return null only after a setter has been given null.
	 */
	private ArrayList resources = new ArrayList();
	private ArrayList attributes = new ArrayList();

	/**
	 * @param time The ISO 8601 date-time of the event.
	 * @param tokenIdentifier The identifier of the token.
	 * @param elementRef The name of the element.
	 */
	public InitializationEvent(String time, String tokenIdentifier, String elementRef) {
		this.time = time;
		this.tokenIdentifier = tokenIdentifier;
		this.elementRef = elementRef;
	}

	/**
	 * Gets the ISO 8601 date-time of the event.
	 */
	public String getTime() {
		return time;
	}

	/**
	 * Gets the identifier of the token.
	 */
	public String getTokenIdentifier() {
		return tokenIdentifier;
	}

	/**
	 * Gets the name of the element.
	 */
	public String getElementRef() {
		return elementRef;
	}

	/**
	 * Gets the names of the resources the token held; empty when none.
	 */
	public ArrayList getResources() {
		// Returns the stored list itself, so changing it changes this event.
		return resources;
	}

	/**
	 * Sets the names of the resources the token held.
	 */
	public void setResources(ArrayList resources) {
		// Keeps the given list, not a copy, so later changes made by the caller show up here.
		this.resources = resources;
	}

	/**
	 * Gets the token's attributes (Attribute items); empty when none.
	 */
	public ArrayList getAttributes() {
		return attributes;
	}

	/**
	 * Sets the token's attributes (Attribute items).
	 */
	public void setAttributes(ArrayList attributes) {
		this.attributes = attributes;
	}
}
