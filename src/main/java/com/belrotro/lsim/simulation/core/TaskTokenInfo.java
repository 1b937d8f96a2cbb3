package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;

import java.util.Iterator;

/**
 * Provides processing cycle information for a {@link Token} processed by a task:
 * start and completion times, busy and interruption statistics per cycle, the
 * time spent waiting for resources and messages, and the resources used.
 *
 * @see TaskCommon
 */
public class TaskTokenInfo {
	private Token token;
	private TaskCommon task;

	private double timeStarted;
	private double timeCompleted;
	private double messageWaitTime;
	private double messageWaitBase;

	private Accumulator startDelay;
	private Accumulator resourceWaitTime;

	private Resource[] resources;
	private ResourceUsagePeriods resourceUsagePeriods;

 	private int status;

	private int[] busyCounts;
	private int[] cycleCounts;
	private Accumulator[] busyTimes;
	private int[] interruptionCounts;
	private int[] interruptionEndCounts;
	private Accumulator[] interruptionTimes;
	private InterruptionPeriods[] interruptionPeriods;
	private Task.Behavior behavior;

	/**
	 * Per-cycle arrays are sized by numCycles, so a cycle index outside 0 to numCycles-1 throws in
	 * the methods that do not check range.
	 */
	private void initialize(Token token, int numCycles, TaskCommon task) {
		this.token = token;

		this.busyCounts = new int[numCycles];
		this.cycleCounts = new int[numCycles];
		this.startDelay = new Accumulator(token.getModel());
		this.resourceWaitTime = new Accumulator(token.getModel());
		this.busyTimes = new Accumulator[numCycles];
		this.interruptionCounts = new int[numCycles];
		this.interruptionEndCounts = new int[numCycles];
		this.interruptionTimes = new Accumulator[numCycles];
		this.interruptionPeriods = new InterruptionPeriods[numCycles];

		for (int i = 0; i < numCycles; i++) {
			this.busyTimes[i] = new Accumulator(token.getModel());
			this.interruptionTimes[i] = new Accumulator(token.getModel());
			this.interruptionPeriods[i] = new InterruptionPeriods();
		}

		this.task = task;
		// -1 marks an info not yet completed; getNumberOfTokenInstances relies on it.
		this.timeCompleted = -1d;
		setStatus(0);
		this.resourceUsagePeriods = new ResourceUsagePeriods();
		this.behavior = null;
	}

	Task.Behavior getBehavior() {
		return behavior;
	}

	void setBehavior(Task.Behavior b) {
		behavior = b;
	}

	TaskTokenInfo(Token token, int numCycles, TaskCommon task, int status) {
		initialize(token, numCycles, task);
		setStatus(status);
		// special entries carry no timing information
		if (getStatus() == 10 || getStatus() == 11) {
			timeStarted = -1;
			timeCompleted = -1;
			messageWaitTime = -1;
			messageWaitBase = -1;
		}
	}

	/**
	 * Returns the token associated with this processing cycle
	 *
	 * @return The {@link Token} instance
	 */
	public Token getToken() {
		return this.token;
	}

	/**
	 * Returns the model time when the token started in this task.
	 *
	 * @return A double value representing the start time
	 */
	public double getTimeStarted() {
		return this.timeStarted;
	}

	/**
	 * Returns the time when this token finished its processing cycle
	 *
	 * @return A double value representing the time when the token finished
	 *         processing, or -1 if it has not finished
	 */
	public double getTimeCompleted() {
		return this.timeCompleted;
	}

	/**
	 * Returns the busy counter of the given <code>cycle</code>, incremented each
	 * time a busy period ends.
	 *
	 * @param cycle
	 *            The cycle number, starting at 0
	 * @return The busy counter
	 */
	private int getBusyCount(int cycle) {
		return this.busyCounts[cycle];
	}

	/**
	 * Returns the cycle counter of the given <code>cycle</code>, incremented each
	 * time the token becomes busy or resumes after an interruption.
	 *
	 * @param cycle
	 *            The cycle number, starting at 0
	 * @return The cycle counter
	 */
	private int getCycleCount(int cycle) {
		return this.cycleCounts[cycle];
	}

	/**
	 * Returns the number of tokens represented by this token instance while it
	 * has not completed.
	 *
	 * @return An integer indicating how many tokens this represents, 0 once
	 *         completed.
	 */
	public int getNumberOfTokenInstances() {
		// A completed info counts as 0 tokens, so totals over infos include only tokens still in
		// the task.
		if (timeCompleted == -1)
			return token.getNumberOfTokenInstances();

		return 0;
	}

	/**
	 * Returns the cycle counter less the busy counter and the open interruptions
	 * for the given cycle.
	 *
	 * @param cycle
	 *            The cycle number
	 * @return The net busy count
	 */
	private int getNetBusyCount(int cycle) {
		// Example: cycle count 3, busy count 2 and one open interruption give 3 - 2 - 1 = 0, which
		// is passed to the accumulator as the current busy level.
		return getCycleCount(cycle) - getBusyCount(cycle) - getOpenInterruptionCount(cycle);
	}

	/**
	 * Returns the number of interruptions started in the given cycle.
	 *
	 * @param cycle
	 *            The cycle number for which to get the number of interruptions
	 * @return The number of started interruptions
	 */
	private int getInterruptionCount(int cycle) {
		return this.interruptionCounts[cycle];
	}

	/**
	 * Returns the number of interruptions ended in the given cycle.
	 *
	 * @param cycle
	 *            The cycle number for which to get the number of interruptions
	 * @return The number of ended interruptions
	 */
	private int getInterruptionEndCount(int cycle) {
		return this.interruptionEndCounts[cycle];
	}

	/**
	 * Returns the number of times the this token was interrupted in this task and 
	 * cycle and that the interruption was not yet complete.
	 *
	 * @param cycle
	 *            The cycle number for which to get the number of interruptions
	 * @return The number of interruptions
	 */
	private int getOpenInterruptionCount(int cycle) {
		return getInterruptionCount(cycle) - getInterruptionEndCount(cycle);
	}

	/**
	 * Returns the periods in which this token was interrupted
	 *
	 * @param cycle
	 *            The cycle number for which to get the interruption periods
	 * @return The {@link InterruptionPeriods} of the cycle
	 */
	public InterruptionPeriods getInterruptionPeriods(int cycle) {
		return this.interruptionPeriods[cycle];
	}

	/**
	 * Returns the resources recorded for this token when it completed
	 *
	 * @return An array of {@link Resource} instances, empty if none were recorded
	 */
	public Resource[] getResources() {
		// The empty array is cached, so later calls return the same instance.
		if (this.resources == null)
			this.resources = new Resource[0];

		return this.resources;
	}

	/**
	 * Returns the collection of resource usage periods of this token
	 */
	public ResourceUsagePeriods getResourceUsagePeriods() {
		return resourceUsagePeriods;
	}

	/**
	 * Resources are copied only at completion; when none are allocated the field stays null and
	 * getResources supplies an empty array.
	 */
	private void loadResources() {
		int size = token.getResourcesAllocated().getResources().size();

		if (size > 0) {
			this.resources = new Resource[size];

			int index = 0;
			for (Iterator r = token.getResourcesAllocated().getResources().iterator(); r.hasNext();) {
				this.resources[index++] = (Resource) r.next();
			}
		}
	}

	/**
	 * Returns the total start delay time of this token.
	 *
	 * @return The total start delay in model time
	 */
	public double getStartTimeDelay() {
		// calculate from sum if delay period is still open
		if (getStatus() == 3) {
			// An open delay is pushed to the accumulator at level 1 so the sum includes time up to
			// now; this updates the accumulator as a side effect of reading.
			startDelay.update(1);
		}

		return this.startDelay.getSumTotal();
	}

	/**
	 * Returns the total time this token spent waiting for a resource.
	 *
	 * @return The total time in model time that the token waited for a resource
	 */
	public double getTimeWaitingForResource() {
		// calculate from sum if period is unfinished
		if (getStatus() == 1) {
			// An open wait is brought up to the current time at level 1 before the sum is read,
			// which also changes the accumulator.
			resourceWaitTime.update(1);
		}

		return this.resourceWaitTime.getSumTotal();
	}

	/**
	 * Returns the total time this token was busy in this task in a given
	 * <code>cycle</code> number.
	 *
	 * @param cycle
	 *            A cycle number for which to get the total busy time
	 * @return A time value in model time units, 0 for a cycle out of range
	 */
	public double getTotalTimeBusy(int cycle) {
		double retVal = 0;

		if (cycle >= 0 && cycle < this.busyTimes.length) {
			// Reading brings the accumulator up to date at the net busy level, so the sum covers
			// time up to the current model time.
			this.busyTimes[cycle].update(getNetBusyCount(cycle));
			retVal = this.busyTimes[cycle].getSumTotal();
		}

		return retVal;
	}

	/**
	 * Returns the time spent in a given <code>cycle</code>, i.e. the busy time
	 * plus the interrupted time.
	 *
	 * @param cycle
	 *            The cycle number
	 * @return A time in model time units
	 */
	public double getTimeForCycle(int cycle) {
		return getTotalTimeBusy(cycle) + getTotalTimeInterrupted(cycle);
	}

	/**
	 * Returns the total busy time of this token in this task over all cycles.
	 *
	 * @return A time in model time units
	 */
	public double getTaskTime() {
		// Unlike getTotalTimeBusy, the sums are read without updating, so an open busy period
		// since its last update is left out.
		double retVal = 0;

		for (int i = 0; i < this.busyTimes.length; i++)
			retVal += this.busyTimes[i].getSumTotal();

		return retVal;
	}

	/**
	 * Returns a status value indicating the processing stage that this token is
	 * currently in.
	 *
	 * @return An integer indicating the processing status of this token as a valid
	 *         {@link TaskTokenStatus} value
	 */
	public int getStatus() {
		return status;
	}

	void setStatus(int i) {
		this.status = i;
	}

	/**
	 * Returns the number of times this token was interrupted in the given
	 * <code>cycle</code> number.
	 *
	 * @return The number of times this token was interrupted, 0 for a cycle out of
	 *         range
	 */
	public int getNumberOfInterruptionsForCycle(int cycle) {
		int retVal = 0;

		if (cycle >= 0 && cycle < this.interruptionCounts.length) {
			retVal = getInterruptionCount(cycle);
		}

		return retVal;
	}

	/**
	 * Returns the total time this token was interrupted in the given cycle.
	 *
	 * @param cycle
	 *            The cycle number for which to get the total interruption time
	 * @return A total interruption time in model time units, 0 for a cycle out of
	 *         range
	 */
	public double getTotalTimeInterrupted(int cycle) {
		double retVal = 0;

		if (cycle >= 0 && cycle < this.interruptionTimes.length) {
			// The open interruption count is the current level, so an interruption still in
			// progress adds time up to now.
			this.interruptionTimes[cycle].update(getOpenInterruptionCount(cycle));
			retVal = this.interruptionTimes[cycle].getSumTotal();
		}

		return retVal;
	}

	/**
	 * Returns the recorded time this token waited for a message.
	 *
	 * @return The message wait time in model time
	 */
	public double getMessageWaitTime() {
		return this.messageWaitTime;
	}

	/**
	 * Returns the message wait time of the token. While the token is located at
	 * this task the value is read from the token, otherwise the value recorded on
	 * completion is returned.
	 *
	 * @return The message wait time in model time
	 */
	public double getTimeWaitingForMessage() {
		double retVal = 0;

		// While the token is still at this task the live timeline value is used; once it has left,
		// the value captured at completion is returned.
		if (token.getLocation().equals(this.task)) {
			retVal = token.getTimeline().getTime(8);
		} else {
			retVal = messageWaitBase;
		}

		return retVal;
	}

	void start() {
		timeStarted = token.getModel().getCurrentTime();
		setStatus(0);
	}

	/**
	 * Time, resources and message wait are captured before the final status is set; finish,
	 * terminate and abort differ only in that status.
	 */
	private void completeWithState(int state) {
		timeCompleted = token.getModel().getCurrentTime();
		loadResources();
		messageWaitBase = token.getTimeline().getTime(8);
		setStatus(state);
	}

	void finish() {
		completeWithState(5);
	}

	void terminate() {
		completeWithState(8);
	}

	void abort() {
		completeWithState(9);
	}

	/**
	 * Closes a busy period at the busy level in force up to now and counts it; status 4 then marks
	 * the info.
	 */
	void endBusy(int cycle) {
		this.busyTimes[cycle].update(getNetBusyCount(cycle));
		this.busyCounts[cycle]++;

		setStatus(4);
	}

	void beginBusy(int cycle) {
		this.busyTimes[cycle].update(getNetBusyCount(cycle));
		this.cycleCounts[cycle]++;
	}

	void markBusy(int cycle) {
		beginBusy(cycle);
	}

	 void markBusyWaiting(int cycle) {
		beginBusy(cycle);
	}

	/**
	 * Busy time is brought up to date at level 1 and interruption time at level 0 before the
	 * interruption counter rises, so each accumulator closes its previous level before
	 * interruption time starts counting.
	 */
	void beginInterruption(int cycle) {
		this.busyTimes[cycle].update(1);
		this.interruptionTimes[cycle].update(0);

		this.interruptionCounts[cycle]++;
		setStatus(7);

		getInterruptionPeriods(cycle).addPeriod().start(token);
	}

	private void endInterruptionPeriod(int cycle) {
		this.busyTimes[cycle].update(0);
		this.interruptionTimes[cycle].update(1);

		this.interruptionEndCounts[cycle]++;

		InterruptionPeriods ip = getInterruptionPeriods(cycle);
		// Ends the latest period of the cycle; this assumes beginInterruption opened it, otherwise
		// get(-1) fails.
		ip.get(ip.size() - 1).end(token);
	}

	void completeInterrupted(int cycle) {
		endInterruptionPeriod(cycle);
		status = 4;
	}

	/**
	 * Resuming counts as a new cycle start, matching the increment in beginBusy.
	 */
	void resumeBusy(int cycle) {
		endInterruptionPeriod(cycle);
		this.cycleCounts[cycle]++;
	}

	void resumeWaiting(int cycle) {
		endInterruptionPeriod(cycle);
		this.cycleCounts[cycle]++;
	}

	void setWaitingStatus() {
		status = 1;
		resourceWaitTime.update(0);
	}

	void startResourceWait() {
		resourceWaitTime.update(1);
	}

	void resumeResourceWait() {
		startResourceWait();
	}

	void resumeWaitingAfterBusy() {
		startResourceWait();
	}

	void stopStartDelay() {
		startDelay.update(0);

		status = 3;
	}

	void startStartDelay() {
		startDelay.update(1);
	}

	void continueStartDelay() {
		startStartDelay();
	}

	void continueStartDelayInterrupted() {
		startStartDelay();
	}

	void recordMessageWait(Token token, FlowSnapshot state) {
		messageWaitTime = token.getModel().getCurrentTime() - state.getTime();
	}

	/**
	 * Carries open periods into a new statistics period: accumulators and closed counts are
	 * cleared, while open busy and interruption counts are kept so the net levels stay the same.
	 */
	void reset() {
		messageWaitTime = 0;
		messageWaitBase = 0;

		startDelay.resetStatistics();
		resourceWaitTime.resetStatistics();

		for (int i = 0; i < this.busyCounts.length; i++) {
			// Example: cycle 5, busy 3, open interruption 1 gives net 1; storing 1 + 1 = 2 as the
			// cycle count with busy count 0 keeps the net at 2 - 0 - 1 = 1. It must run before
			// busyCounts and interruptionCounts are changed.
			this.cycleCounts[i] = getNetBusyCount(i) + getOpenInterruptionCount(i);
		}

		for (int i = 0; i < this.cycleCounts.length; i++) {
			this.busyCounts[i] = 0;
		}

		for (int i = 0; i < this.busyTimes.length; i++) {
			this.busyTimes[i].resetStatistics();
		}

		for (int i = 0; i < this.interruptionCounts.length; i++) {
			// Runs while interruptionEndCounts still holds old values, so only the open
			// interruptions remain; ends are cleared next.
			this.interruptionCounts[i] = getOpenInterruptionCount(i);
		}

		for (int i = 0; i < this.interruptionEndCounts.length; i++) {
			this.interruptionEndCounts[i] = 0;
		}

		for (int i = 0; i < this.interruptionTimes.length; i++) {
			this.interruptionTimes[i].resetStatistics();
		}

		// keep only the interruption periods that are still open
		for (int i = 0; i < this.interruptionPeriods.length; i++) {
			// Walks backwards so removing a period does not shift the indices still to be visited.
			for (int j = this.interruptionPeriods[i].size() - 1; j >= 0; j--) {
				InterruptionPeriod currPeriod = this.interruptionPeriods[i].get(j);
				if (currPeriod.getCompleted() != -1)
					this.interruptionPeriods[i].removePeriod(currPeriod);
			}
		}

		for (Iterator resourceIterator = token.getResourcesAllocated().getResources().iterator(); resourceIterator.hasNext();) {
			Resource currRes = (Resource) resourceIterator.next();
			if (!getToken().getResourcesAllocated().contains(currRes))
				resourceIterator.remove();
		}

		// keep only the resource usage periods that are still open
		ResourceUsagePeriod lastPeriod = null;
		ResourceUsagePeriods rPeriods = getResourceUsagePeriods();
		// Removes completed usage periods walking backwards; lastPeriod tracks the open or latest
		// completed period but is not otherwise used.
		for (int i = rPeriods.size() - 1; i >= 0; i--) {
			ResourceUsagePeriod period = rPeriods.get(i);

			if (lastPeriod == null || period.getCompleted() == -1
					|| (lastPeriod.getCompleted() != -1 && lastPeriod.getCompleted() < period.getCompleted())) {
				lastPeriod = period;
			}

			if (period.getCompleted() != -1)
				rPeriods.removePeriod(period);
		}
	}
}
