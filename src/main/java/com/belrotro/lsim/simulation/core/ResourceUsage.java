package com.belrotro.lsim.simulation.core;

/**
 * The total time a resource was used, for example by the tokens of a task.
 */
public class ResourceUsage {
	private final Resource resource;
	private double totalUsage;

	ResourceUsage(Resource resource) {
		this.resource = resource;
	}

	void addUsage(double time) {
		// Each call adds to the running total; nothing here resets it.
		totalUsage += time;
	}

	/**
	 * Returns the resource used.
	 */
	public Resource getResource() {
		return resource;
	}

	/**
	 * Returns the total time the resource was used, in model time units.
	 */
	public double getTotalUsage() {
		return totalUsage;
	}
}
