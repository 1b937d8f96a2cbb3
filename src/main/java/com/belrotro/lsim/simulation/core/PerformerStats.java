package com.belrotro.lsim.simulation.core;

/**
 * The PerformerStats class is a helper class
 * to provide statistics gathering for a Performer. In the case of a performer
 * clone's PerformerStats object, the statistics are rolled up to the parent
 * PerformerStats object.
 *
 */
class PerformerStats implements Cloneable {
	private Performer performer;
	private PerformerStats parent;
	
	
	// Baseline number of clones as defined in the model builder
    // Used as the initial values for resource statistics
    private long baseQuantity;
	
	//The initial number of clones before any artificial adds/removes due to experiments
	long initialQuantity;
	
	//The total number of clones created, includes the clones added/removed as a result of experiments
	long totalQuantity, addedQuantity;
	
	long usedQuantity;	

	long releasedQuantity;
	
	// A count showing the total number of clones that are not being used
	long idleQuantity;
	
    // Track the current busy quantity
    long busyQuantity;

	// Track the number of artificially lost Resources for use in the statistics pane
	long lostQuantity;



	private double statsStartTime;
    private double lastUpdateTime;

	private double integratedIdle, integratedBusy;
	
	/**
	 * Create a new PerformerStats for a given Performer.
	 * For a clonable PerformerStats, this is the definition prototype
	 * that will provide aggregate statistics of whereabouts of
	 * clones of all definition instances.
	 */
	protected PerformerStats(Performer performer) {
		this.performer = performer;
		// A clone starts at the definition quantity, and initialQuantity is reset to it on restart
		// and cloneFor.
		this.baseQuantity = performer.getDefinitionQuantity();
		this.initialQuantity = this.baseQuantity;
    }

    /**
     * Utility to help update statistics information.
     * Updates the parent statistics, then integrates the released quantity and
     * the difference between capacity and initial quantity over the time since
     * the last update, and records the current time as the last update time.
     */
    protected void updateStatistics() {
    	// force parent statistics to update
    	double curTime = this.performer.getModel().getCurrentTime();
    	// deltaT uses lastUpdateTime before it is updated; when time has not advanced nothing is
    	// integrated and lastUpdateTime is kept.
    	double deltaT = curTime - this.lastUpdateTime;

    	// Parents are brought up to date first, so a definition's integrals cover time up to now
    	// before any change to a clone is recorded.
    	updateParentStatistics();

    	long quantity = getCapacity();
    	long quantityIdle = getInitialQuantity();
    	long quantityBusy = getReleasedQuantity();

    	if (deltaT > 0) {
    		// integratedIdle accumulates the released quantity and integratedBusy the capacity
    		// minus the initial quantity, both weighted by elapsed time. Example: capacity 5,
    		// initial 3, released 2 over 10 time units adds 20 to each.
    		integratedIdle += deltaT * quantityBusy;
    		integratedBusy += deltaT * (quantity - quantityIdle);
    		this.lastUpdateTime = curTime;
    	}
    }

	/**
	 * Update the parent statistics
	 */
	protected void updateParentStatistics() {
		// force parent statistics to update
		if (this.parent != null) {
			this.parent.updateStatistics();
		}
	}
	
	/**
     * Get the most recent number of clones belonging to the Definition PerformerStats
     */
    protected long getCapacity() {
    	long quantity = 0;
    	if (this.performer.isDefinition()) {
    		// For a definition, capacity is the clone count times the definition quantity, e.g. 3
    		// clones of quantity 2 give 6.
    		quantity = this.performer.getClones().size() * this.performer.getDefinitionQuantity();
    	} else { // a clone
    		quantity = this.baseQuantity;
    	}
    	return quantity;
    }
    
	/**
	 * Get the total number of clones managed by this PerformerStats
	 */
	protected long getTotalQuantity() {
    	long quantity = 0;
    	// A definition sums over its clones recursively; only clones read their own counters. The
    	// other quantity getters follow the same pattern.
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getTotalQuantity();
    		}
     	} else { // a clone
    		quantity = this.totalQuantity;
    	}
    	return quantity;
	}
	
	/**
	 * Get the initial number of clones managed by this PerformerStats
	 */
	protected long getInitialQuantity() {
    	long quantity = 0;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getInitialQuantity();
    		}
     	} else { // a clone
    		quantity = this.initialQuantity;
    	}
    	return quantity;
	}
	
	/**
	 * Get the number of clones being released into the simulation
	 * from this PerformerStats
	 */
	protected long getReleasedQuantity() {
    	long quantity = 0;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getReleasedQuantity();
    		}
     	} else { // a clone
    		quantity = this.releasedQuantity;
    	}
    	return quantity;
	}
	
	/**
	 * Get the total number of clones that has been added to the simulation from this PerformerStats
	 */
	protected long getAddedQuantity() {
    	long quantity = 0;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getAddedQuantity();
    		}
     	} else { // a clone
    		quantity = this.addedQuantity;
    	}
    	return quantity;
	}
	
    /**
     * Get the number of clones allocated for work from this PerformerStats
     */
    protected long getUsedQuantity() {
    	long quantity = 0;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getUsedQuantity();
    		}
    	} else {
    		quantity = this.usedQuantity;
    	}
    	return quantity;
    }
	
    /**
     * Get the most recent number of idle clones
     */
    protected long getIdleQuantity() {
    	long quantity = 0L;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getIdleQuantity();
    		}
    	} else {
    		quantity = this.idleQuantity;
    	}
    	return quantity;
    }
    
    /**
     * Get the most recent number of busy clones
     */
    protected long getBusyQuantity() {
    	long quantity = 0L;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getBusyQuantity();
    		}
    	} else {
    		quantity = this.busyQuantity;
    	}
    	return quantity;
    }

	/**
	 * Get the total number of artificially lost clones from this PerformerStats
	 * in either busy or idle state.
	 */
	protected long getLostQuantity() {
    	long quantity = 0L;
    	if (this.performer.isDefinition()) {
    		for ( int i = 0; i < this.performer.getClones().size(); i++) {
    			quantity += ((Performer) this.performer.getClones().elementAt(i)).getStats().getLostQuantity();
    		}
    	} else {
    		quantity = this.lostQuantity;
    	}
    	return quantity;
	}

    /**
     * Returns the average quantity of resources idle based on the time history
     */
    protected double getAverageIdleQuantity() {
        double average = 0.0;
        updateStatistics();

        double range = this.performer.getModel().getCurrentTime() - this.statsStartTime;
        // A zero or negative elapsed time since statsStartTime returns 0 rather than dividing by
        // zero.
        if (range > 0) {
        	average = this.integratedIdle / range;
        }

        return average;
    }

    /**
     * Returns the average quantity of resources available based on the time history.
     * If the argument <i>onlyAvailable</i> is true, then this method will return only
     * those Resource quantities that are not in use, otherwise the average resource quantity
     * is calculated.
     */
    protected double getAverageQuantity(boolean onlyAvailable) {
        double average = 0.0;
		long quantity = 0;
        updateStatistics();
		long quantityTotal = getTotalQuantity();
		long quantityUsed = getUsedQuantity();
		if (onlyAvailable) {
			long available = quantityTotal - quantityUsed;
			quantity = available;
		} else {
			quantity = quantityTotal;
		}
        if (quantity > 0) {
        	// The time integral is divided by a quantity here, not by elapsed time; with no
        	// quantity left the result is 0.
        	average = this.integratedIdle / quantity;
        }

        return average;
    }

	/**
	 * Get the mean time the capacity units are busy. This is calculated as
	 * the integrated busy quantity divided by the added quantity.
	 */
	protected double getAverageBusyTime() {
		double average = 0.0;
		updateStatistics();
		long entries = getAddedQuantity();
		// With no added quantity the result is 0 instead of a division by zero.
		if (entries > 0) {
			average = this.integratedBusy / entries;
		}
		return average;
	}

    /**
     * Helper method for calculating the ratio of resources busy working
     */
    protected double getOccupancyRate() {
    	double rate = 0.;
		updateStatistics();
        double range = this.performer.getModel().getCurrentTime() - this.statsStartTime;
        if (range > 0) {
            rate = this.integratedBusy / range;
        }
        return rate;
    }

	/**
	 * Clear the statistics such that they are starting from the
	 * beginning of a replicate
	 */
	protected void resetStatistics() {
		double start = 0.;
		// Without an executive the statistics start from time 0.
		if (this.performer.getModel().getExecutive() != null) {
			start = this.performer.getModel().getCurrentTime();     
		}
		// addedQuantity is the base less the initial quantity, so it is zero unless
		// initialQuantity was changed after a restart.
		this.addedQuantity = this.baseQuantity - this.initialQuantity;
		this.totalQuantity = this.releasedQuantity + this.addedQuantity;
		this.usedQuantity = 0;
		this.idleQuantity = 0;
		this.lostQuantity = 0;
		this.busyQuantity = 0;
		
		this.statsStartTime = start;
		this.lastUpdateTime = start;
		this.integratedIdle = 0.0;
		this.integratedBusy = 0.0;
	}    


    /**
     * Restores the stats to its state prior to the first replicate.
     * This method is only to be called on the Definition Performer
     * just before the first replicate begins.
     */
    protected void restart() {
		// Restore the number of clones to its initial baseline.
		this.initialQuantity = this.baseQuantity;		
		// The released quantity is cleared before resetStatistics, because resetStatistics uses it
		// to compute totalQuantity.
		this.releasedQuantity = 0;
		
		// set the statistical counters to zero
		resetStatistics();
    }
    
    protected Object cloneFor(Performer prototype) throws CloneNotSupportedException
	{
		// Shallow clone, so the counters are copied; parent is set to this definition's stats so
		// that updates cascade upward.
		PerformerStats o = (PerformerStats)super.clone();
		o.performer = prototype;
		o.initialQuantity = o.baseQuantity;
		o.parent = this;
		return o;
	}

}
