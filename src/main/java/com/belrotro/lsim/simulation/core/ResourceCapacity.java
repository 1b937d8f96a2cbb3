package com.belrotro.lsim.simulation.core;

/**
 * The running capacity of a resource: the number of units in use by the simulation, and the pool
 * that holds them and follows their states over time.
 */
class ResourceCapacity {

	private final Resource resource;
	private final ResourcePool pool;
	private int quantity;

	ResourceCapacity(Resource resource) {
		this.resource = resource;
		this.pool = new ResourcePool(resource);
	}

	ResourcePool getPool() {
		return pool;
	}

	/** Gets the number of units in use. */
	int getQuantity() {
		return quantity;
	}

	/**
	 * Changes the number of units during a run; the available count moves by the difference but
	 * never below zero.
	 */
	void setQuantity(int value) {
		// For example, with quantity 5 and available 2, setting 3 gives 2 + (3 - 5) = 0. Setting 2
		// gives -1, which is clamped to 0, so a later increase counts up from zero.
		int available = resource.getAvailable() + (value - quantity);
		resource.setAvailable(Math.max(0, available));
		// The old quantity must still be in place while the difference is worked out, so it is
		// assigned last.
		quantity = value;
	}

	/** Builds the units for the resource's configured quantity. */
	void initialize() {
		quantity = resource.getQuantity();
		pool.reinitialize();
	}

	/** Drops the units; the capacity follows the configured quantity again. */
	void reset() {
		pool.clearUnits();
		// The units stay cleared until initialize rebuilds the pool.
		quantity = resource.getQuantity();
	}

	/** Restarts the time records of the unit states. */
	void resetStatistics() {
		pool.getTimeline().resetStatistics();
	}

	/** Gets the state of each unit (see {@link ResourceUnit}). */
	int[] getStates() {
		return pool.getStates();
	}

	/** True if the units work flexitime. */
	boolean hasFlag() {
		return pool.isFlexitime();
	}
}
