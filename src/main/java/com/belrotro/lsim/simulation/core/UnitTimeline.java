package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;

import java.util.HashMap;

/**
 * Follows over time how many units of a resource pool are in each unit state (idle, busy, locked,
 * location locked), and how many task cycles of each cycle index are using the pool. Timing runs
 * from start() to stop().
 */
class UnitTimeline {
	private static final int STATES = 4;

	private ResourcePool pool;
	private int[] counts = new int[STATES];
	/** Location locked units held by an interrupted token: off duty, they count as locked. */
	private int held;
	private Accumulator[] unitTime = new Accumulator[STATES];
	private Accumulator[] occupied = new Accumulator[STATES];
	/** Per cycle index: the number of cycles using the pool and its accumulator. */
	private HashMap cycleCounts = new HashMap();
	private HashMap cycleTime = new HashMap();
	private boolean running;

	UnitTimeline(ResourcePool pool) {
		this.pool = pool;
	}

	/**
	 * Starts timing with every unit of the resource idle and no cycle using the pool.
	 */
	void start() {
		Model model = pool.getResource().getModel();
		for (int i = 0; i < STATES; i++) {
			counts[i] = 0;
			unitTime[i] = new Accumulator(model);
			occupied[i] = new Accumulator(model);
		}
		// All units start idle: a quantity of 3 gives idle 3 and the other states 0.
		counts[ResourceUnit.IDLE] = pool.getResource().getQuantity();
		held = 0;
		cycleCounts.clear();
		cycleTime.clear();
		running = true;
		// Records the starting levels, so time accumulates from now.
		update();
	}

	/**
	 * Brings the totals up to now and stops timing.
	 */
	void stop() {
		finish();
		running = false;
	}

	/**
	 * Brings the totals up to the current time.
	 */
	void finish() {
		if (running) {
			update();
			// A delta of 0 records each cycle index's level up to now without changing it.
			for (Object index : cycleCounts.keySet())
				updateCycle((Integer) index, 0);
		}
	}

	/**
	 * Starts the time records again from now, keeping the current counts.
	 */
	void resetStatistics() {
		finish();
		for (int i = 0; i < STATES; i++) {
			// The accumulators are null before the first start.
			if (unitTime[i] != null) {
				unitTime[i].resetStatistics();
				occupied[i].resetStatistics();
			}
		}
		for (Object accumulator : cycleTime.values())
			((Accumulator) accumulator).resetStatistics();
	}

	/**
	 * Records a unit moving into state entered from state left.
	 */
	void transition(int entered, int left) {
		// Ignored before start, after stop, and when the state does not change.
		if (!running || entered == left)
			return;
		// The old levels are recorded before the counts change, so the time up to now counts for
		// the old states.
		update();
		counts[left]--;
		counts[entered]++;
		// held is recounted from the units after every transition, not adjusted by the step.
		held = 0;
		for (int i = 0; i < pool.getUnitCount(); i++) {
			if (pool.getUnits()[i] != null && pool.getUnits()[i].isHeldByInterruptedToken())
				held++;
		}
	}

	/**
	 * Records the counts in force up to now.
	 */
	private void update() {
		for (int i = 0; i < STATES; i++) {
			// Held units move from location locked to locked. With 2 location locked of which 1 is
			// held, locked gains 1 and location locked shows 1.
			int level = counts[i] + (i == ResourceUnit.LOCKED ? held : i == ResourceUnit.LOCATION_LOCKED ? -held : 0);
			unitTime[i].update(level);
			// Records only whether any unit is in the state; this gives getDuration.
			occupied[i].update(level > 0 ? 1 : 0);
		}
	}

	/**
	 * Records the number of cycles of the index using the pool up to now, then changes it by delta.
	 */
	private void updateCycle(Integer index, int delta) {
		Integer count = (Integer) cycleCounts.get(index);
		int level = count == null ? 0 : count.intValue();
		Accumulator accumulator = (Accumulator) cycleTime.get(index);
		// The first use of an index creates its accumulator at level 0.
		if (accumulator == null) {
			accumulator = new Accumulator(pool.getResource().getModel());
			cycleTime.put(index, accumulator);
		}
		accumulator.update(level);
		// The new count applies to the time after this call.
		cycleCounts.put(index, Integer.valueOf(level + delta));
	}

	/**
	 * Returns the unit time spent in the state: two units busy for 5 give 10.
	 */
	double getTotalTime(int state) {
		finish();
		// Before the first start there is no accumulator, and 0 is returned.
		return unitTime[state] != null ? unitTime[state].getSumTotal() : 0;
	}

	/**
	 * Returns the time during which at least one unit was in the state.
	 */
	double getDuration(int state) {
		finish();
		return occupied[state] != null ? occupied[state].getSumTotal() : 0;
	}

	/**
	 * Returns the time task cycles of the given index used the pool, summed over the cycles.
	 */
	double getTotalTimeForCycle(int cycle) {
		finish();
		Accumulator accumulator = (Accumulator) cycleTime.get(Integer.valueOf(cycle));
		return accumulator != null ? accumulator.getSumTotal() : 0;
	}

	void addCycle(TaskCycle cycle) {
		if (running)
			updateCycle(Integer.valueOf(cycle.getCycleIndex()), 1);
	}

	void removeCycle(TaskCycle cycle) {
		if (running)
			updateCycle(Integer.valueOf(cycle.getCycleIndex()), -1);
	}

	/**
	 * Brings the time record of the cycle index up to now.
	 */
	void updateCycle(int cycle) {
		if (running)
			updateCycle(Integer.valueOf(cycle), 0);
	}

	/**
	 * Brings the unit state records up to now; used for a token that has no cycle attached.
	 */
	void updateCurrentCycle() {
		if (running)
			update();
	}
}
