package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;
import com.belrotro.lsim.simulation.statistics.TallyArray;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Stores statistics about a resource during the simulation. If the resource is a definition then that definition will maintain a set of statistics for each clone.
 */
class ResourceStatistics implements Cloneable {

	/** The resource containing the statistics. */
	private Resource resource;

	/** Stores task cycle token sequences that are currently using the resource. */
	private ResourceTokenCollection tokens;

	/** Stores the number of times that a resource has been completed. */
	private long numberCompleted;

	/** Stores the number of times that a resource has been started. */
	private long numberStarted;

	/** Stores the number of times that a resource has been started immediately. */
	private long numberStartedImmediately;

	/** The total number of interruptions per cycle. */
	private TallyArray interruptionsPerCycle;

	/** The total number of interruptions made to the resource. */
	private long numberInterruptions;

	/** Maintains an accumulator for the quantity of the resource that is available. */
	private Accumulator availableTally;

	/** Maintains an accumulator for the cost of time. */
	private Tally timeCostTally;

	/** Maintains an accumulator for the cost of completions. */
	private Tally completionCostTally;

	/** Constructor. */
	ResourceStatistics(Resource container) {
		// The token collection and accumulator are bound to the container, so they must be rebuilt
		// in copyForResource for a different resource.
		this.tokens = new ResourceTokenCollection(container);
		this.resource = container;
		this.interruptionsPerCycle = new TallyArray();
		this.availableTally = new Accumulator(container.getModel());
		this.timeCostTally = new Tally();
		this.completionCostTally = new Tally();
	}

	/** Class must only report minimum available == 0 */
	int getMinimumAvailable() {
		// Always 0, whatever the quantity or current availability.
		return 0;
	}

	/**
	 * Returns the total number of times that the resource has been completed. This is the sum of all clones when queried on a resource definition.
	 */
	long getNumberCompleted2() {
		// The aggregation rule used by the getters here: a definition sums its clones, a resource
		// with elements sums its elements, and only a plain resource reports its own counter.
		long numberCompleted2 = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				numberCompleted2 += ((Resource) resource.getClones().get(i)).getNumberCompleted();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++) {
				numberCompleted2 += ((Resource) resource.getElements().getAt(i)).getNumberCompleted();
			}
		} else {
			numberCompleted2 = numberCompleted;
		}
		return numberCompleted2;
	}

	/**
	 * Returns the total number of times that the resource has been started. This is the sum of all clones when queried on a resource definition.
	 */
	long getNumberStarted2() {
		long numberStarted2 = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				numberStarted2 += ((Resource) resource.getClones().get(i)).getNumberStarted();
		} else {
			if (resource.getElements().size() > 0) {
				for (int i = 0; i < resource.getElements().size(); i++) {
					numberStarted2 += ((Resource) resource.getElements().getAt(i)).getNumberStarted();
				}
			} else {
				numberStarted2 = this.numberStarted;
			}
		}
		return numberStarted2;
	}

	/**
	 * Returns the total number of times that the resource has been started immediately. This is the sum of all clones when queried on a resource definition.
	 */
	long getNumberStartedImmediately2() {
		long numberStartedImmediately2 = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				numberStartedImmediately2 += ((Resource) resource.getClones().get(i)).getNumberStartedImmediately();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++) {
				numberStartedImmediately2 += ((Resource) resource.getElements().getAt(i)).getNumberStartedImmediately();
			}
		} else {
			numberStartedImmediately2 = numberStartedImmediately;
		}
		return numberStartedImmediately2;
	}

	/**
	 * Returns the total time we the resource was available to work. This is cumulative across all clones when queried on a resource definition.
	 */
	double getTotalTimeAvailable2() {
		double totalTimeAvailable2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				totalTimeAvailable2 += ((Resource) resource.getClones().get(i)).getTotalTimeAvailable();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				totalTimeAvailable2 += ((Resource) resource.getElements().getAt(i)).getTotalTimeAvailable();
		} else {
			// Idle time (state 0) plus busy time (state 1).
			totalTimeAvailable2 = (resource.getStateTimes().getTotalTime(0) + resource.getStateTimes().getTotalTime(1)) ;
		}
		return totalTimeAvailable2;
	}

	/**
	 * Returns the total time that the resource was unavailable to work. This is cumulative across all clones when queried on a resource definition.
	 */
	double getTotalTimeUnavailable() {
		double timeUnavailable = 0.0;

		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				timeUnavailable += ((Resource) resource.getClones().get(i)).getTotalTimeUnAvailable();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				timeUnavailable += ((Resource) resource.getElements().getAt(i)).getTotalTimeUnAvailable();
		} else {
			timeUnavailable = resource.getStateTimes().getTotalTime(2);
		}
		return timeUnavailable;
	}

	/**
	 * Returns the total quantity of the resource. This is the sum of all clones when queried on a resource definition.
	 */
	int getQuantity2() {
		int quantity2 = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				quantity2 += ((Resource) resource.getClones().get(i)).getQuantity();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				quantity2 += ((Resource) resource.getElements().getAt(i)).getQuantity();
		} else {
			quantity2 = resource.getQuantity();
		}
		return quantity2;
	}

	int getAvailable2() {
		int available2 = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				available2 += ((Resource) resource.getClones().get(i)).getAvailable();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				available2 += ((Resource) resource.getElements().getAt(i)).getAvailable();
		} else {
			available2 = resource.getAvailable();
		}
		return available2;
	}

	/**
	 * Returns the total time that the resource was busy working. This is the sum of all clones when queried on a resource definition.
	 */
	double getTotalTimeBusy2() {
		double timeBusy2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				timeBusy2 += ((Resource) resource.getClones().get(i)).getTotalTimeBusy();

		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				timeBusy2 += ((Resource) resource.getElements().getAt(i)).getTotalTimeBusy();
		} else {
			timeBusy2 =  resource.getStateTimes().getTotalTime(1);
		}
		return timeBusy2;
	}

	public double getTotalOvertime2() {
		double totalOvertime2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				totalOvertime2 += ((Resource) resource.getClones().get(i)).getTotalOvertime();
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				totalOvertime2 += ((Resource) resource.getElements().getAt(i)).getTotalOvertime();
		} else {
			totalOvertime2 = resource.getStateTimes().getTotalTime(3);
		}
		return totalOvertime2;
	}

	/**
	 * Returns the total time that the resource was idle for. This is cumulative across all clones when queried on a resource definition.
	 */
	double getTotalTimeIdle2() {
		double timeIdle2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++) {
				timeIdle2 += ((Resource) resource.getClones().get(i)).getTotalTimeIdle();
			}
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				timeIdle2 += ((Resource) resource.getElements().getAt(i)).getTotalTimeIdle();
		} else {
			timeIdle2 = resource.getStateTimes().getTotalTime(0);
		}
		return timeIdle2;
	}

	/**
	 * Returns the total cost of running the resource. The cost is based on the time cost of the resource. This is cumulative across all clones when queried on a resource definition.
	 */
	double getTotalTimeCost3() {
		// Only definitions aggregate. A resource with elements reports its own tally, not the sum
		// of its elements.
		double totalTimeCost3 = 0.0;
		if (resource.isDefinition()) {
			for (Element element : (Vector<Element>) resource.getClones())
				totalTimeCost3 += ((Resource) element).getTotalTimeCost();
		} else {
			totalTimeCost3 = timeCostTally.getSum();
		}
		return totalTimeCost3;
	}

	/**
	 * Returns the total cost of completion. This is cumulative across all clones when queried on a resource definition.
	 */
	double getTotalCompletionCost3() {
		double totalCompletionCost3 = 0.0;
		if (resource.isDefinition()) {
			for (Element element : (Vector<Element>) resource.getClones())
				totalCompletionCost3 += ((Resource) element).getTotalCompletionCost();
		} else {
			totalCompletionCost3 = completionCostTally.getSum();
		}
		return totalCompletionCost3;
	}

	/**
	 * Returns the total utilization for the resource and all of its clones. This value represents the utilization over a complete simulation run.
	 */
	double getUtilization() {
		double utilization = 0.0;

		double busy = getTotalTimeBusy2();
		double overtime = getTotalOvertime2();
		double available = getTotalTimeAvailable2();

		// When available time is zero the result stays 0. For example, busy 30, overtime 10 and
		// available 80 give 0.5.
		if (available > 0)
			utilization = (busy + overtime) / available;
		return utilization;
	}

	/**
	 * Returns the total time that the resource was available for the specified time cycle.
	 */
	double getTotalTimeForCycle2(int cycle) {
		double timeForCycle2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++) {
				timeForCycle2 += ((Resource) resource.getClones().get(i)).getTotalTimeForCycle(cycle);
			}
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++) {
				timeForCycle2 += ((Resource) resource.getElements().getAt(i)).getTotalTimeForCycle(cycle);
			}
		} else {
			timeForCycle2 = resource.getStateTimes().getTotalTimeForCycle(cycle);
		}
		return timeForCycle2;
	}

	/**
	 * Returns the average number of concurrent resources that are available for pick up. If the resource is a definition then this is the average over all clones.
	 */
	double getAverageNumberAvailable2() {
		double averageNumberAvailable2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				averageNumberAvailable2 += ((Resource) resource.getClones().get(i)).getAverageNumberAvailable();

			averageNumberAvailable2 /= resource.getClones().size();
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				averageNumberAvailable2 += ((Resource) resource.getElements().getAt(i)).getAverageNumberAvailable();

			averageNumberAvailable2 /= resource.getElements().size();
		} else {
			// The current level is fed to the accumulator before the mean is read. Calling this
			// getter therefore also updates availableTally.
			recordAvailable(resource.getAvailable());
			averageNumberAvailable2 = availableTally.getMean();
		}
		return averageNumberAvailable2;
	}

	/**
	 * Returns the number of times that a resource is interrupted during the specified time cycle. If the resource is a definition then this is the total across all clones.
	 */
	long getNumberInterruptionsForCycle2(int cycle) {
		// Counts are summed as doubles and truncated back to long on return.
		double interruptionsForCycle2 = 0.0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				interruptionsForCycle2 += ((Resource) resource.getClones().get(i)).getNumberInterruptionsForCycle(cycle);
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				interruptionsForCycle2 += ((Resource) resource.getElements().getAt(i)).getNumberInterruptionsForCycle(cycle);
		} else {
			interruptionsForCycle2  = interruptionsPerCycle.get(cycle).getSum();
		}
		return (long)interruptionsForCycle2;
	}

	/**
	 * Returns the total number of times that a resource has been interrupted. If the resource is a definition then this is the total across all clones.
	 */
	long getNumberInterruptions2() {
		long numberInterruptions2 = 0L;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				numberInterruptions2 += ((Resource) resource.getClones().get(i)).getNumberInterruptions();
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				numberInterruptions2 += ((Resource) resource.getElements().getAt(i)).getNumberInterruptions();
		} else {
			numberInterruptions2 = numberInterruptions;
		}
		return numberInterruptions2;
	}

	/**
	 * Returns the token collection that is referenced against the resource statistics. If the resource is a definition then this is a collection of the tokens referenced by all of its clones.
	 */
	ResourceTokenCollection getTokenCollection() {
		// On a definition the shared collection is cleared and rebuilt from all clones on every
		// call, so anything added directly to it is lost on the next call.
		if (resource.isDefinition()) {
			this.tokens.clear();
			for (int i = 0; i < resource.getClones().size(); i++) {
				Resource cloneResource = (Resource) resource.getClones().elementAt(i);
				this.tokens.addAll(cloneResource.getResourceStatistics().tokens);
			}
		}
		return this.tokens;
	}

	/** Marks a resource as having just started as part of token cycle flow. */
	void recordStart(Token token, boolean immediately) {
		numberStarted++;
		if (immediately)
			numberStartedImmediately++;
	}

	/** Marks a resource as having just completed as part of token cycle flow. */
	void recordCompletion(Token token) {
		numberCompleted++;
		// On a definition this rebuilds the token collection from the clones before recording the
		// completion.
		getTokenCollection().recordCompletion(token);
		updateCompletionCost(1);
	}

	/** Records and counts the interruption of a resource. */
	void recordInterruption(TaskCycle cycle) {
		// The per-cycle tally and the overall count are both updated, so the two totals stay in
		// step.
		interruptionsPerCycle.get(cycle.getCycleIndex()).update(1.0);
		incrementInterruptions();
	}

	void recordCycleInterruption(int cycle) {
		interruptionsPerCycle.get(cycle).update(1.0);
		incrementInterruptions();
	}
	
	/** Increments interruption count. */
	void incrementInterruptions() {
		numberInterruptions++;
	}

	/** Updates an accumulator with quantity available. */
	void recordAvailable(int level) {
		availableTally.update(level);
	}

	/** 
	 * Updates the cost for completions. 
	 * @param count - the number of completions
	 */
	void updateCompletionCost(int count) {
		completionCostTally.update(resource.getCompletionCost().evaluateDouble());
	}

	/**
	 * Captures time cost using accumulated activity durations.
	 * @param duration - the activity duration to be recorded.
	 */
	void recordTimeCost(double duration) {
		timeCostTally.update(resource.getTimeCost().evaluateDouble() * duration);
	}

	/** Resets resource usage numbers. */
	void resetStatistics2() {
		// Clones and elements are reset independently, not as alternatives, so a definition that
		// also has elements resets both.
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				((Resource) resource.getClones().get(i)).resetStatistics();
		}
		if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++) {
				((Resource) resource.getElements().getAt(i)).resetStatistics();
			}
		}
		// Units in use at reset count as already started. For example, quantity 5 with 2 available
		// gives numberStarted 3.
		numberStarted =  resource.getQuantity() - resource.getAvailable() ;
		tokens.resetStatistics();
		numberStartedImmediately = 0;
		numberCompleted = 0;
		numberInterruptions = 0;
		interruptionsPerCycle.resetStatistics();
		availableTally.resetStatistics();
		timeCostTally.resetStatistics();
		completionCostTally.resetStatistics();
	}

	/**
	 * Performs a heavy handed clean up and reset of any real world resource. Any tokens
	 * currently referencing the resource will be unlinked and forgotten.
	 */
	void reset() {
		tokens.clear();

		if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++) {
				Resource element = (Resource) resource.getElements().getAt(i);
				// Only elements whose container is this resource are reset, so an element held
				// under another container keeps its state.
				if (element.getContainer().equals(resource))
					element.reset();
			}
		}

		// Unlike resetStatistics2, this leaves the time cost and completion cost tallies
		// untouched.
		this.numberStarted = 0;
		tokens.resetStatistics();
		this.numberStartedImmediately = 0;
		this.numberCompleted = 0;
		this.numberInterruptions = 0;
		interruptionsPerCycle.resetStatistics();
		availableTally.resetStatistics();
	}

	/**
	 * Clones for a definition - the clone will be reset and resource references will be reset.
	 */
	protected Object copyForResource(Resource resource) throws CloneNotSupportedException {
		// super.clone() copies fields shallowly, so each mutable field below is replaced to keep
		// the clone from sharing tallies or tokens with this object. The resulting counters are
		// zeroed by reset().
		ResourceStatistics resourceStatistics = (ResourceStatistics) super.clone();
		resourceStatistics.resource = resource;
		// The clone's resource is set before the fields below because the new tallies and reset()
		// read it.
		resourceStatistics.interruptionsPerCycle = new TallyArray();
		resourceStatistics.availableTally = new Accumulator(resource.getModel());
		resourceStatistics.tokens = new ResourceTokenCollection(resource);
		// The clone starts with no tokens but keeps the same token capacity as the object it was
		// copied from.
		resourceStatistics.tokens.setCapacity(tokens.getCapacity());
		resourceStatistics.timeCostTally = new Tally();
		resourceStatistics.completionCostTally = new Tally();
		resourceStatistics.usageStarts = new IdentityHashMap();
		resourceStatistics.reset();
		return resourceStatistics;
	}

	// Names the resource reads its figures by; each joins the matching member above.
	long getNumberCompleted() { return getNumberCompleted2(); }
	long getNumberStarted() { return getNumberStarted2(); }
	long getNumberStartedImmediately() { return getNumberStartedImmediately2(); }
	double getTotalTimeAvailable() { return getTotalTimeAvailable2(); }
	double getTotalTimeUnAvailable() { return getTotalTimeUnavailable(); }
	int getTotalQuantity() { return getQuantity2(); }
	int getTotalAvailable() { return getAvailable2(); }
	double getTotalTimeBusy() { return getTotalTimeBusy2(); }
	double getTotalOvertime() { return getTotalOvertime2(); }
	double getTotalTimeIdle() { return getTotalTimeIdle2(); }
	double getTotalTimeCost() { return getTotalTimeCost3(); }
	double getTotalCompletionCost() { return getTotalCompletionCost3(); }
	double getDegreeOfUtilization() { return getUtilization(); }
	double getTotalTimeForCycle(int cycle) { return getTotalTimeForCycle2(cycle); }
	double getAverageNumberAvailable() { return getAverageNumberAvailable2(); }
	long getNumberInterruptionsForCycle(int cycle) { return getNumberInterruptionsForCycle2(cycle); }
	long getNumberInterruptions() { return getNumberInterruptions2(); }
	void resetStatistics() { resetStatistics2(); }
	protected Object copyFor(Resource resource) throws CloneNotSupportedException { return copyForResource(resource); }

	/**
	 * Returns the number of cycles in which interruptions were recorded: the highest such cycle
	 * index plus one. A definition or a parent reports the largest number of its clones or elements.
	 */
	int getNumberOfCycles() {
		int cycles = 0;
		if (resource.isDefinition()) {
			for (int i = 0; i < resource.getClones().size(); i++)
				cycles = Math.max(cycles, ((Resource) resource.getClones().get(i)).getNumberOfCycles());
		} else if (resource.getElements().size() > 0) {
			for (int i = 0; i < resource.getElements().size(); i++)
				cycles = Math.max(cycles, ((Resource) resource.getElements().getAt(i)).getNumberOfCycles());
		} else {
			for (int i = 0; i < interruptionsPerCycle.length(); i++) {
				if (interruptionsPerCycle.get(i).getNumberOfObservations() > 0)
					cycles = i + 1;
			}
		}
		return cycles;
	}

	// ------------------------------------------------- usage by the tokens of the task cycles

	/** The start time and quantity of each token's running use of the resource. */
	private IdentityHashMap usageStarts = new IdentityHashMap();

	/** The figures the task cycles report per token: these statistics themselves. */
	ResourceStatistics getPerformanceStatistics() { return this; }
	ResourceStatistics getTokenTracker() { return this; }

	/** The token gave the resource up in the cycle: an interruption, which also ends its use. */
	void beginInterruption(Token token, int cycle) {
		recordCycleInterruption(cycle);
		endUsage(token);
	}

	/** The token resumed the cycle after an interruption: its use of the quantity goes on. */
	void endInterruption(Token token, int cycle, int cycleCount, int quantity) {
		startUsage(token, quantity);
	}

	/** The token acquired the quantity of the resource in the cycle. */
	void startResourceUsage(Token token, int cycle, int quantity) {
		startUsage(token, quantity);
	}

	/** The token released the resource: the time of use is costed. */
	void endResourceUsage(Token token, int cycle, int quantity) {
		endUsage(token);
	}

	/** The token started a cycle of its task holding the quantity of the resource. */
	void tokenStarted(Token token, int cycle, int numberOfCycles, int quantity) {
		getTokenCollection().recordUsage(token, cycle, numberOfCycles, quantity);
		startUsage(token, quantity);
	}

	/** The token left the cycle (status 1 completed, 3 interrupted, 4 aborted): its use ends. */
	void tokenFinished(Token token, int cycle, int status) {
		endUsage(token);
	}

	private void startUsage(Token token, int quantity) {
		if (!usageStarts.containsKey(token))
			usageStarts.put(token, new double[] { resource.getModel().getCurrentTime(), quantity });
	}

	/** Records the time cost of the token's running use: its duration times its quantity. */
	private void endUsage(Token token) {
		double[] usage = (double[]) usageStarts.remove(token);
		if (usage != null)
			recordTimeCost((resource.getModel().getCurrentTime() - usage[0]) * usage[1]);
	}
}
