package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.core.Element;

import java.util.ArrayList;

/**
 * The elements where one token was, with the resource it held.
 */
class ElementLocationsWithResourceInfo {
	private String resourceName;
	/**
	 * Elements in log order, one entry per event, so an element seen twice for the same token
	 * appears twice.
	 */
	private ArrayList locations = new ArrayList();

	/**
	 * @param resourceName The name of the resource, or "" when none.
	 */
	ElementLocationsWithResourceInfo(String resourceName) {
		this.resourceName = resourceName;
	}

	void addLocation(Element element) {
		locations.add(element);
	}

	ArrayList getLocations() {
		return locations;
	}

	String getResourceName() {
		return resourceName;
	}
}
