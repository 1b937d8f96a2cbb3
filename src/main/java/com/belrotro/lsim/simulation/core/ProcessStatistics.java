package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The statistics of a process: the numbers of process instances started, completed, failed,
 * terminated and compensated, the time-weighted number of instances in progress, the time and
 * busy time of the completed instances, and their costs. It also tracks the incoming tokens of
 * the process in its {@link ProcessTokenCollection}. For a definition every figure is summed over
 * its clones.
 */
class ProcessStatistics {

	private final Process process;
	private long started;
	private long completed;
	private long failed;
	private long terminated;
	private long compensated;
	private Tally timeTally = new Tally();
	private Tally busyTally = new Tally();
	private Accumulator number;
	private Accumulator numberSquared;
	private double totalTimeCost;
	private double totalCompletionCost;
	private ProcessTokenCollection tokenCollection;
	/** Keys of the tokens actively tracked in the token collection. */
	private HashSet tracked = new HashSet();

	ProcessStatistics(Process process) {
		this.process = process;
		this.tokenCollection = new ProcessTokenCollection(process);
	}

	/** Returns new, empty statistics for another process, keeping the token collection capacity. */
	ProcessStatistics cloneFor(Process other) {
		// Only the capacity carries over; every count and tally of the copy starts empty.
		ProcessStatistics copy = new ProcessStatistics(other);
		copy.tokenCollection.setCapacity(tokenCollection.getCapacity());
		return copy;
	}

	// ------------------------------------------------------------ recording

	/** Counts a process instance started by the token. */
	void onProcessStarted(Token token) {
		// The start overwrites any earlier start and clears the end time, so re-entering reopens
		// the same record.
		token.getProcessRecords().getOrCreate(process).start(process.getModel().getCurrentTime());
		// Must precede the increment, so the accumulator closes the period at the previous level.
		updateNumber();
		started++;
	}

	/** Counts a process instance completed by the token, with its time, busy time and costs. */
	void onProcessCompleted(Token token) {
		ProcessRecord record = token.getProcessRecords().find(process);
		double now = process.getModel().getCurrentTime();
		// Expects a record from onProcessStarted; for example, start 10, now 25, 4 units in state
		// 4 and 2 in state 6 give duration 15 and busy time 9.
		double duration = now - record.getStartTime();
		// busy is the time not spent queued for resources (4) or at a join (6); state 8 is a
		// token working in a task
		double waiting = token.getTimeInState(4) + token.getTimeInState(6);
		updateNumber();
		completed++;
		timeTally.update(duration);
		// Clamped at 0, so waiting longer than the duration never gives a negative busy time.
		busyTally.update(Math.max(0, duration - waiting));
		// The time cost is a rate multiplied by the duration; the completion cost is added once
		// per instance.
		totalTimeCost += process.getTimeCost().evaluateDouble(token) * duration;
		totalCompletionCost += process.getCompletionCost().evaluateDouble(token);
	}

	/**
	 * Records that the tracked token ended in the given state (2 failed, 3 terminated) without
	 * completing the process; a token already ended is ignored.
	 */
	void recordTokenEnd(Token token, int state) {
		if (tracked.remove(keyOf(token))) {
			updateNumber();
			count(token, state);
			// Ending states are stored under other status codes: 2 becomes 5, 3 becomes 6, and
			// others stay unchanged.
			tokenCollection.setStatusOf(token, state == 2 ? 5 : (state == 3 ? 6 : state));
			tokenCollection.advanceStatus(token);
		}
	}

	/** Records a state of the token (such as 7 compensating or 4 compensated). */
	void recordTokenState(Token token, int state) {
		startTracking(token, state);
	}

	// ------------------------------------------------------------ tracking of incoming tokens

	/** Starts tracking a token entering the process. */
	void startTracking(Token token) {
		tracked.add(keyOf(token));
		tokenCollection.startTracking(token);
	}

	/** Stores an entry of the token in the given state, without tracking it further. */
	void startTracking(Token token, int state) {
		if (state == 4) {
			// Compensations are counted even for untracked tokens, and no record is closed.
			compensated++;
		}
		tokenCollection.startTracking(token, state);
	}

	/**
	 * Sets the state of a tracked token; a final state (such as 3 terminated) ends its tracking
	 * and is counted.
	 */
	void setStatusOf(Token token, int status) {
		Object key = keyOf(token);
		if (tracked.contains(key)) {
			tokenCollection.setStatusOf(token, status);
			// Only a final state ends tracking; later calls for the same token do nothing.
			if (ProcessTokenStatus.isFinalState(status)) {
				tracked.remove(key);
				updateNumber();
				count(token, status);
			}
		}
	}

	/** Completes the tracking of the token that left the process at the given arrival time. */
	void recordCompletion(Token token, double arrivalTime) {
		// Only the stored status advances; the completed count is kept by onProcessCompleted.
		if (tracked.remove(keyOf(token))) {
			tokenCollection.advanceStatus(token);
		}
	}

	/** Counts a failed (2) or terminated (3) instance and closes the record of the instance. */
	private void count(Token token, int state) {
		if (state == 2 || state == 3) {
			if (state == 2) {
				failed++;
			} else {
				terminated++;
			}
			// Expects the token to hold a record for this process.
			token.getProcessRecords().find(process).setEndTime(process.getModel().getCurrentTime());
		}
	}

	private static Object keyOf(Token token) {
		// Process tokens are keyed by identity, other tokens by unique id, so two token objects
		// with the same id share one key.
		return token.isProcessToken() ? (Object)token : new Long(token.getUniqueId());
	}

	/** Records the number of instances in progress up to now, before a count changes it. */
	private void updateNumber() {
		// For example, 10 started, 6 completed, 1 failed and 1 terminated give 2 in progress.
		double current = started - completed - failed - terminated;
		// The accumulators are created at the first update, and again after reset clears them.
		if (number == null) {
			number = new Accumulator(process.getModel());
			numberSquared = new Accumulator(process.getModel());
		}
		number.update(current);
		numberSquared.update(current * current);
	}

	// ------------------------------------------------------------ figures

	/** Returns these statistics, or those of every clone for a definition. */
	private ArrayList parts() {
		ArrayList parts = new ArrayList();
		if (process.isDefinition()) {
			for (int i = 0; i < process.getClones().size(); i++) {
				parts.add(((Process)process.getClones().elementAt(i)).getStatistics());
			}
		} else {
			parts.add(this);
		}
		return parts;
	}

	private long sum(int which) {
		ArrayList parts = parts();
		long total = 0;
		for (int i = 0; i < parts.size(); i++) {
			ProcessStatistics s = (ProcessStatistics)parts.get(i);
			// 0 started, 1 completed, 2 failed, 3 terminated, any other value compensated.
			total += which == 0 ? s.started : which == 1 ? s.completed : which == 2 ? s.failed
					: which == 3 ? s.terminated : s.compensated;
		}
		return total;
	}

	long getNumberStarted() { return sum(0); }
	long getNumberCompleted() { return sum(1); }
	long getNumberFailed() { return sum(2); }
	long getNumberTerminated() { return sum(3); }
	long getNumberCompensated() { return sum(4); }

	/** Returns the number of process instances in progress. */
	long getNumberCurrent() {
		return getNumberStarted() - getNumberCompleted() - getNumberFailed() - getNumberTerminated();
	}

	/** Returns the time-weighted average number of instances in progress. */
	double getAverageNumber() {
		ArrayList parts = parts();
		double mean = 0;
		for (int i = 0; i < parts.size(); i++) {
			ProcessStatistics s = (ProcessStatistics)parts.get(i);
			// Updating first includes the time since the last count change in the mean.
			s.updateNumber();
			mean += s.number.getMean();
		}
		return mean;
	}

	/** Returns the standard deviation of the number of instances in progress over time. */
	double getStandardDeviationNumber() {
		ArrayList parts = parts();
		double variance = 0;
		for (int i = 0; i < parts.size(); i++) {
			ProcessStatistics s = (ProcessStatistics)parts.get(i);
			s.updateNumber();
			double mean = s.number.getMean();
			// Each clone's variance is clamped at zero, and the variances are added before the
			// root is taken.
			variance += Math.max(0, s.numberSquared.getMean() - mean * mean);
		}
		return Math.sqrt(variance);
	}

	double getMinimumTime() { return min(false); }
	double getMaximumTime() { return max(false); }
	double getTotalTime() { return total(false, 0); }
	double getAverageTime() { return average(false); }
	double getStandardDeviationTime() { return deviation(false); }
	double getMinimumTimeBusy() { return min(true); }
	double getMaximumTimeBusy() { return max(true); }
	double getTotalTimeBusy() { return total(true, 0); }
	double getAverageTimeBusy() { return average(true); }
	double getStdDevTimeBusy() { return deviation(true); }

	private Tally tally(ProcessStatistics s, boolean busy) {
		return busy ? s.busyTally : s.timeTally;
	}

	private double min(boolean busy) {
		ArrayList parts = parts();
		double min = 0;
		boolean any = false;
		for (int i = 0; i < parts.size(); i++) {
			Tally t = tally((ProcessStatistics)parts.get(i), busy);
			if (t.getNumberOfObservations() > 0) {
				// Empty tallies are skipped, and the result is 0 when every tally is empty.
				min = any ? Math.min(min, t.getMin()) : t.getMin();
				any = true;
			}
		}
		return min;
	}

	private double max(boolean busy) {
		ArrayList parts = parts();
		double max = 0;
		for (int i = 0; i < parts.size(); i++) {
			Tally t = tally((ProcessStatistics)parts.get(i), busy);
			if (t.getNumberOfObservations() > 0) {
				// Starts from 0, so the result is 0 when no tally has observations.
				max = Math.max(max, t.getMax());
			}
		}
		return max;
	}

	/** Sums over the parts: 0 the sum, 1 the sum of squares, 2 the number of observations. */
	private double total(boolean busy, int what) {
		ArrayList parts = parts();
		double total = 0;
		for (int i = 0; i < parts.size(); i++) {
			Tally t = tally((ProcessStatistics)parts.get(i), busy);
			total += what == 0 ? t.getSum() : what == 1 ? t.getSumOfSquares() : t.getNumberOfObservations();
		}
		return total;
	}

	private double average(boolean busy) {
		double n = total(busy, 2);
		return n > 0 ? total(busy, 0) / n : 0;
	}

	private double deviation(boolean busy) {
		double n = total(busy, 2);
		if (n < 2) {
			return 0;
		}
		double sum = total(busy, 0);
		// Sample deviation from sums; for example, values 2 and 4 give n 2, sum 6, sum of squares
		// 20, (20 - 18) / 1 = 2, and a deviation of about 1.414.
		return Math.sqrt(Math.max(0, (total(busy, 1) - sum * sum / n) / (n - 1)));
	}

	double getTotalTimeCost() {
		ArrayList parts = parts();
		double total = 0;
		for (int i = 0; i < parts.size(); i++) {
			total += ((ProcessStatistics)parts.get(i)).totalTimeCost;
		}
		return total;
	}

	double getTotalCompletionCost() {
		ArrayList parts = parts();
		double total = 0;
		for (int i = 0; i < parts.size(); i++) {
			total += ((ProcessStatistics)parts.get(i)).totalCompletionCost;
		}
		return total;
	}

	/** Returns the token collection, merged from the clones for a definition. */
	ProcessTokenCollection getTokenCollection() {
		if (process.isDefinition()) {
			// A new merged collection is built on every call, so changes to it do not reach the
			// clones.
			ProcessTokenCollection merged = new ProcessTokenCollection(process);
			ArrayList parts = parts();
			for (int i = 0; i < parts.size(); i++) {
				merged.merge(((ProcessStatistics)parts.get(i)).tokenCollection);
			}
			return merged;
		}
		return tokenCollection;
	}

	// ------------------------------------------------------------ reset

	/** Clears everything, for a new run. */
	void reset() {
		started = 0;
		completed = 0;
		failed = 0;
		terminated = 0;
		compensated = 0;
		number = null;
		numberSquared = null;
		tracked.clear();
		tokenCollection.resetAll();
		// Called after the counts are zeroed, so started stays 0 and the cleared accumulators are
		// skipped.
		resetStatistics();
	}

	/** Clears the figures; instances in progress stay counted as started. */
	void resetStatistics() {
		// Keeps instances in progress as started; for example, 10 started, 6 completed, 1 failed
		// and 1 terminated leave 2 started.
		started = started - completed - failed - terminated;
		completed = 0;
		failed = 0;
		terminated = 0;
		compensated = 0;
		timeTally.resetStatistics();
		busyTally.resetStatistics();
		totalTimeCost = 0;
		totalCompletionCost = 0;
		if (number != null) {
			number.resetStatistics();
			numberSquared.resetStatistics();
		}
		tokenCollection.rebuild();
	}
}
