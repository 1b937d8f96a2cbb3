package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.Vector;

/**
 * This class implements a Task Cycle's statistics.  It maintains both the Accumulator and Tally statitics
 * of busyTime.  Token arrival, completion and start data is collected by token counter objects.
 *
 */
class TaskCycleStatistics implements java.lang.Cloneable {
	private TaskCycle taskCycle; //the task cycle that is being tracked
	
	private Tally busyTally; //the tally statistic of the busy time
	private Accumulator busyAccumulator;//the accumulator statistic of the busy time
	
	private Tally interruptedTally; // the tally statistic of interrupted time
	private Accumulator interruptedAccumulator; //the accumulator statistic of the interrupted time
	
	InterruptCounters interruptCounters; //counter object for interruption data
	
	private Tally residenceTally; //the tally statistic of residence time

	TokenCounters tokenCounters;
	
	/**
	 * The owning cycle's multi-cycle model is passed to both Accumulators, so the cycle must
	 * already belong to a multi-cycle when this runs.
	 */
	TaskCycleStatistics(TaskCycle taskCycle) {
		this.taskCycle = taskCycle;

		residenceTally = new Tally();
		interruptedTally = new Tally();
		interruptedAccumulator = new Accumulator(taskCycle.getMultiCycle().getModel());
		busyTally = new Tally();
		busyAccumulator = new Accumulator(taskCycle.getMultiCycle().getModel());
	
		tokenCounters = new TokenCounters(this);
		interruptCounters = new InterruptCounters(this);
	}
	
	/**
	 * Returns the number of tokens that arrived for the target Task Cycle.  If the 
	 * Task Cycle is on a Definition Task than the arrivals from all TaskMultiCycles are used.  
	 */
	long getArrivals() {
		// A definition task sums the same cycle index across every clone and ignores its own
		// counters, so its counts are totals over all clones.
		long arrivals = 0;
		if (taskCycle.getTask().isDefinition()) { 
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTaskMultiCycle = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTaskMultiCycle.getCycles().get(taskCycle.getIndex());
				arrivals += currTaskCycle.getNumberOfTokensArrived();
			}
		} else {
			arrivals = tokenCounters.getArrivedCount();
		}
		return arrivals;
	}

	/**
	 * Returns the number of tokens that started for the target Task Cycle.  If the 
	 * Task Cycle is on a Definition Task than the started from all TaskMultiCycles are used.
	 */
	long getStarted() {
		long started = 0;
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTaskMultiCycle = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTaskMultiCycle.getCycles().get(taskCycle.getIndex());
				started += currTaskCycle.getNumberOfTokensStarted();
			}
		} else {
			started = tokenCounters.getStartedCount();
		}
		return started;
	}
	
	/**
	 * Returns the number of tokens that are currently being processed, this is determined by 
	 * getStarted() - getCompleted() - getInterrupted().
	 */
	long getInProgress() {
		// Example: 5 started, 2 completed and 1 currently interrupted gives 2 in progress.
		return getStarted() - getCompleted() - getInterrupted();
	}
	
	/**
	 * Returns the number of tokens that are waiting for service.  This is determined by 
	 * getArrivals() - getCompleted().
	 */
	long getWaiting() {
		// Arrivals include tokens already started, so this counts every token that has not
		// completed, not only those still queued.
		return getArrivals() - getCompleted();
	}
	
	/**
	 * Returns the number of tokens that are completed.  If the Task Cycle is on a 
	 * Definition Task than the completed from all TaskMultiCycles are used.
	 */
	long getCompleted() {
		long completed = 0;
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTaskMultiCycle = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTaskMultiCycle.getCycles().get(taskCycle.getIndex());
				completed += currTaskCycle.getNumberOfTokensCompleted();
			}
		} else {
			completed = tokenCounters.getCompletedCount();
		}
		return completed;
	}
	
	/**
	 * Returns the total interruption time for the Task Cycle.  The timeWeighted 
	 * parameter causes the interruption time to be calculated using either the 
	 * Tally or the Accumulator statistic.
	 * 
	 * @param timeWeighted a value of true denotes that the interruption time should be
	 * 		time weighted by using the Accumulator statistic
	 */
	double getInterruptedTime(boolean timeWeighted) {
		double interruptedTime = 0;
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				interruptedTime += ((TaskCycle)currTmc.getCycles().get(taskCycle.getIndex())).getTotalTimeInterrupted(timeWeighted);
			}
		} else {
			if (timeWeighted) {
				// The Accumulator is brought up to the current time with the interrupted count
				// before its total is read, so the period since the last event is included.
				interruptedAccumulator.update(getInterrupted());
				interruptedTime = interruptedAccumulator.getSumTotal();
			} 
			else
				interruptedTime = interruptedTally.getSum();
		}
		return interruptedTime;
	}
	
	/**
	 * Returns the number of interruptions that have currently happened.  If the 
	 * Task Cycle is on a Definition Task than the interruptions from all TaskMultiCycles are used. 
	 */
	long getInterruptions() {
		long interruptions = 0;
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				interruptions += ((TaskCycle)currTmc.getCycles().get(taskCycle.getIndex())).getNumberOfInterruptions();
			} 
		} else {
			interruptions = interruptCounters.getInterruptionCount();
		}
		return interruptions;
	}
	
	/**
	 * Returns the number of tokens that are currently interrupted at the Task Cycle.
	 */
	long getInterrupted() {
		long interrupted = 0;
		if(taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				interrupted += ((TaskCycle)currTmc.getCycles().get(taskCycle.getIndex())).getStatistics().getInterrupted();
			} 
		} else {
			// Counts interruptions that have not yet resumed; removeResumed keeps this difference
			// after a statistics reset.
			interrupted = interruptCounters.getInterruptionCount() - interruptCounters.getResumedCount();
		}
		return interrupted;
	}
	
	/**
	 * Returns the total busy time for the Task Cycle.  If the Task Cycle is on a 
	 * Definition Task than the busy times from all TaskMultiCycles are used.  The 
	 * timeWeighted parameter causes the busy time to be calculated using either 
	 * the Tally or the Accumulator statistic.
	 * 
	 * @param timeWeighted a value of true denotes that the busy time should be
	 * 		time weighted by using the Accumulator statistic
	 */
	double getBusyTime(boolean timeWeighted) {
		double busyTime = 0;
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTmc.getCycles().get(taskCycle.getIndex());
				busyTime += currTaskCycle.getTotalTimeBusy(timeWeighted);
			}
		} else {
			if (timeWeighted) {
				// The Accumulator is brought up to now with the in-progress count before its total
				// is read, so the open period since the last start, completion or interruption is
				// counted.
				busyAccumulator.update(getInProgress());
				busyTime = busyAccumulator.getSumTotal();
			} else
				busyTime = busyTally.getSum();
		}
		return busyTime;
	}
	
	/**
	 * Returns the average busy time.  If the Task Cycle is on a Definition Task then 
	 * the average busy time of all TaskMultiCycles are used.
	 */
	double getAverageBusyTime() {
		double averageBusyTime = 0;
		double sum = 0;
		double count = 0;
		
		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTmc.getCycles().get(taskCycle.getIndex());
				// Pooling raw sums and counts across clones weights each observation equally
				// rather than averaging each clone's mean.
				sum += currTaskCycle.getStatistics().busyTally.getSum();
				count += currTaskCycle.getStatistics().busyTally.getNumberOfObservations();
			} 
		} else {
			sum = busyTally.getSum();
			count = busyTally.getNumberOfObservations();
		}
		// With no observations the average stays 0 rather than dividing by zero.
		if (count > 0)
			averageBusyTime = sum / count;
		return averageBusyTime;
	}
	
	/**
	 * This method returns the standard deviation of the busy time.  If the Task Cycle 
	 * is on a Definition Task then the standard deviation is calculated using the 
	 * information of all TaskMultiCycles.
	 */
	double getBusyTimeStdDev() {
		double standardDeviation = 0; 
		double count = 0;
		double sumSquares = 0;
		double sum = 0;

		if (taskCycle.getTask().isDefinition()) {
			for (int i=0; i < taskCycle.getTask().getClones().size(); i++) {
				TaskMultiCycle currTmc = (TaskMultiCycle)taskCycle.getTask().getClones().elementAt(i);
				TaskCycle currTaskCycle = (TaskCycle)currTmc.getCycles().get(taskCycle.getIndex());
				sum += currTaskCycle.getStatistics().busyTally.getSum();
				sumSquares += currTaskCycle.getStatistics().busyTally.getSumOfSquares();
				count += currTaskCycle.getStatistics().busyTally.getNumberOfObservations();
			} 
		} else {
			sum += busyTally.getSum();
			sumSquares += busyTally.getSumOfSquares();
			count += busyTally.getNumberOfObservations();
		}

		if (count > 0) {
			double mean = sum / count;
			// Population variance as mean of squares minus square of mean; abs guards against a
			// slightly negative result from rounding. Example: observations 2 and 4 give mean 3,
			// mean square 10, so sqrt(1) = 1.
			standardDeviation = Math.sqrt(Math.abs((mean*mean) - (sumSquares / count)));
		}
		
		return standardDeviation;
	}
	
	/**
	 * This method returns the minimum busy time.  If the Task Cycle is on a Definition 
	 * Task then the minimum is calculated using the information of all TaskMultiCycles.
	 */
	double getMinimumBusyTime() {
		double minimumBusyTime = 0;
		if(taskCycle.getTask().isDefinition()) {
			// With no clones the minimum stays 0; otherwise the first clone seeds the comparison
			// so 0 is not mistaken for a real minimum.
			if (taskCycle.getTask().getClones().size() > 0) {
				Vector clones = taskCycle.getTask().getClones();
				TaskMultiCycle currTmc = (TaskMultiCycle)clones.elementAt(0);
				minimumBusyTime = currTmc.getCycles().get(taskCycle.getIndex()).getMinimumTimeBusy();
				for (int i=1; i < taskCycle.getTask().getClones().size(); i++) {
					currTmc = (TaskMultiCycle)clones.elementAt(i);
					minimumBusyTime = Math.min(minimumBusyTime, currTmc.getCycles().get(taskCycle.getIndex()).getMinimumTimeBusy());
				} 
			} 
		} else {
			minimumBusyTime = busyTally.getMin();
		}
		return minimumBusyTime;
	}

	/**
	 * This method returns the maximum busy time.  If the Task Cycle is on a Definition 
	 * Task then the maximum is calculated using the information of all TaskMultiCycles.
	 */
	double getMaximumBusyTime() {
		double maximumBusyTime = 0;
		if(taskCycle.getTask().isDefinition()) {
			// With no clones the maximum stays 0; otherwise the first clone seeds the comparison.
			if (taskCycle.getTask().getClones().size() > 0) {
				Vector clones = taskCycle.getTask().getClones();
				TaskMultiCycle currTmc = (TaskMultiCycle)clones.elementAt(0);
				maximumBusyTime = currTmc.getCycles().get(taskCycle.getIndex()).getMaximumTimeBusy();
				for (int i=1; i < taskCycle.getTask().getClones().size(); i++) {
					currTmc = (TaskMultiCycle)clones.elementAt(i);
					maximumBusyTime = Math.max(maximumBusyTime, currTmc.getCycles().get(taskCycle.getIndex()).getMaximumTimeBusy());
				} 
			} 
		} else {
			maximumBusyTime = busyTally.getMax();
		}
		return maximumBusyTime;
	}

	/**
	 * This method resets all the Tally, Accumulator and Counter objects that are contained
	 * in the Task Cycle statistics class.
	 */
	void reset()
	{
		// Counters are zeroed before the statistics reset, so the removeCompleted and
		// removeResumed calls inside resetStatistics act on zero counts.
		tokenCounters.reset();
		interruptCounters.reset();
	
		resetStatistics();
	}
	
	/**
	 * This method resets only the Tally and Accumulator statistics objects of the class.
	 */
	void resetStatistics() {
		residenceTally.resetStatistics();
		
		interruptedTally.resetStatistics();
		interruptedAccumulator.resetStatistics();
		
		busyTally.resetStatistics();
		busyAccumulator.resetStatistics();
		
		// Completed tokens are dropped from the started and arrival counts, so tokens still in the
		// cycle stay counted after a statistics reset.
		tokenCounters.removeCompleted();
		interruptCounters.removeResumed();
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has arrived at the Task Cycle.
	 * 
	 * @param token the token that has arrived.
	 */
	void tokenArrived(Token token) {
			tokenCounters.recordArrival();
			token.setCycleArrivalTime(token.getModel().getCurrentTime());
	}
	
	/**
	 * This method counts the target token as started at the Task Cycle and records
	 * the time it spent there since its arrival.
	 * 
	 * @param token the token that has started.
	 */
	void tokenCompleted(Token token) {
		// The busy Accumulator is updated inside recordStart before the started count rises, so
		// the elapsed period uses the old in-progress level.
		tokenCounters.recordStart();
		
		taskCycle.getMultiCycle().getTokenCollection().tokenStarted(token, taskCycle.getIndex());

		// Time since the token arrived at this cycle, read from the arrival time set in
		// tokenArrived.
		double timeServed = (token.getModel().getCurrentTime() - token.getCycleArrivalTime());
		
		residenceTally.update(timeServed);
		
		for (int i=0; i < token.getResourcesAllocated().size(); i++) {
			ResourceAllocated resourceAllocated = (ResourceAllocated)token.getResourcesAllocated().get(i);			
			resourceAllocated.getResource().getPool().getTaskStatistics().recordStart(token, taskCycle.getIndex(), taskCycle.getMultiCycle().getCycles().size(), resourceAllocated.getQuantity());
		}
		
		token.getResourcesAllocated().startCycle(taskCycle);
	}

	/**
	 * serviceOutcome is passed as is to each pool's recordFinish; release uses 1, abort 3 and
	 * suspend 4.
	 */
	private void finishService(Token token, int serviceOutcome ) {
			// Must run first: it updates the busy Accumulator with the in-progress count from
			// before this completion.
			tokenCounters.recordCompletion();
		
			int busyStates[] = taskCycle.getMultiCycle().getBusyStates();
			int cycleIndex = taskCycle.getIndex();		
			TokenBusyTimes busyTimes = token.getBusyTimes();
		
			double busyInCycle = busyTimes.getBusyTime(cycleIndex, busyStates);
			
			busyTally.update(busyInCycle);
			for (int i = 0 ; i  < token.getResourcesAllocated().size(); i++) {
				ResourceAllocated resource = token.getResourcesAllocated().get(i);
				resource.getResource().getPool().getTaskStatistics().recordFinish(token, taskCycle.getIndex(), serviceOutcome);
			}
			// Stopping the cycle's resource allocation comes after the per-resource finish
			// records, which read the allocation list.
			token.getResourcesAllocated().stopCycle(taskCycle);			
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has been released from the processing of a Task Cycle.
	 * 
	 * @param token the token that has been released.
	 */
	void tokenReleased(Token token) {
		
		finishService(token, 1);
		
		taskCycle.getMultiCycle().getTokenCollection().tokenReleased(token, taskCycle.getIndex());
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has been aborted from being processed at the Task Cycle.
	 * 
	 * @param token the token to abort.
	 */
	void tokenAborted(Token token){
		finishService(token, 3);
		taskCycle.getMultiCycle().getTokenCollection().tokenAborted(token, taskCycle.getIndex());
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has been suspended from being processed at the Task Cycle.
	 * 
	 * @param token the token to suspend.
	 */
	void tokenSuspended(Token token){
		finishService(token, 4);
		taskCycle.getMultiCycle().getTokenCollection().tokenSuspended(token, taskCycle.getIndex());
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has been interrupted at the Task Cycle.
	 * 
	 * @param token the token to interrupt.
	 */
	void tokenInterrupted(Token token) {
		interruptCounters.recordInterruption();
		taskCycle.getMultiCycle().getTokenCollection().tokenInterrupted(token, taskCycle.getIndex());
		
		token.getResourcesAllocated().stopCycle(taskCycle);
	}
	
	void requestResource(Token token, Resource resource) {
		taskCycle.getMultiCycle().getTokenCollection().resourceRequested(token, resource, taskCycle.getIndex());
	}

	void releaseResource(Token token, Resource resource) {
		taskCycle.getMultiCycle().getTokenCollection().resourceReleased(token, resource, taskCycle.getIndex());
	}
	
	/**
	 * This method causes the appropriate statistics to be collected when the 
	 * target token has been resumed at the Task Cycle.
	 * 
	 * @param token the token to resume.
	 */
	void recordInterruption(Token token, double interruptedTime) {
		// Updates both Accumulators with the levels before this resume, then lowers the
		// interrupted count.
		interruptCounters.recordResume();

		interruptedTally.update(interruptedTime);
	
		taskCycle.getMultiCycle().getTokenCollection().tokenResumed(token, taskCycle.getIndex(), taskCycle.getMultiCycle().getCycles().size());
		
		token.getResourcesAllocated().startCycle(taskCycle);
	}
	
	/**
	 * super.clone shares every field with the source, so each statistic and counter is replaced
	 * with a fresh one bound to the new cycle; otherwise clones would update the same tallies.
	 */
	protected Object cloneForCycle(TaskCycle taskCycle) throws CloneNotSupportedException {
		TaskCycleStatistics clone = (TaskCycleStatistics)super.clone();
		
		clone.taskCycle = taskCycle;
		
		clone.residenceTally = new Tally();
		
		clone.interruptedTally = new Tally();
		clone.interruptedAccumulator = new Accumulator(clone.taskCycle.getMultiCycle().getModel());
		
		clone.busyTally = new Tally();		
		clone.busyAccumulator = new Accumulator(clone.taskCycle.getMultiCycle().getModel());
	
		// The counters hold an owner reference and must point at the clone, not the source
		// statistics.
		clone.tokenCounters = new TokenCounters(clone);
		clone.interruptCounters = new InterruptCounters(clone);
		
		return clone;
	}
	
	private static class TokenCounters {
		private TaskCycleStatistics owner;	
		private long arrivedCount;
		private long startedCount;
		private long completedCount;
		
		private TokenCounters(TaskCycleStatistics owner) {
			this.owner = owner;
			arrivedCount = 0;
			completedCount = 0;
			startedCount = 0;
		}
		
		private void recordArrival() {
			arrivedCount++;
		}
		
		private void recordStart() {
			//update the busy accumulator with the current number of tokens in progress
			//this causes the stats for the period of time BEFORE the start to be correct
			owner.busyAccumulator.update(owner.getInProgress());
			startedCount++;
		}
		
		private void recordCompletion() {
			owner.busyAccumulator.update(owner.getInProgress());
			completedCount++;
		}

		private void reset() {
			arrivedCount = 0;
			completedCount = 0;
			startedCount = 0;
			removeCompleted();
		}

		private void removeCompleted() {
			// Example: 10 arrived, 7 started, 4 completed becomes 6 arrived, 3 started, 0
			// completed, leaving 3 in progress.
			startedCount = startedCount - completedCount;
			arrivedCount = arrivedCount - completedCount;
			completedCount = 0;
		}
		
		private long getArrivedCount() {
			return arrivedCount;
		}
		
		private long getStartedCount() {
			return startedCount;
		}
		
		private long getCompletedCount() {
			return completedCount;
		}		
	}
	
	private static class InterruptCounters {
		private TaskCycleStatistics owner;
		private long interruptionCount;
		private long resumedCount;
		
		private InterruptCounters(TaskCycleStatistics owner) {
			this.owner = owner;
			resumedCount = 0;
			interruptionCount = 0;
		}
		
		private void recordInterruption() {
			//update the busy accumulator with the current number of tokens in progress
			//this causes the stats for the period of time BEFORE the interruption to be correct
			owner.busyAccumulator.update(owner.getInProgress());
			/*
			 * update the interrupted accumulator with the current interrupted counter
			 * This causes the stats for the period of time before this interruption to be correct
			 */
			owner.interruptedAccumulator.update(owner.getInterrupted());
			
			interruptionCount++;
		}
		
		private void recordResume() {
			//update the busy accumulator with the current number of tokens in progress
			//this causes the stats for the period of time BEFORE the resume to be correct
			owner.busyAccumulator.update(owner.getInProgress());
			/*
			 * update the interrupted accumulator with the current interrupted counter
			 * This causes the stats for the period of time before this resume to be correct
			 */
			owner.interruptedAccumulator.update(owner.getInterrupted());
			
			resumedCount++;
		}

		private void reset() {
			resumedCount = 0;
			interruptionCount = 0;
			removeResumed();
		}
		
		private void removeResumed() {
			// Keeps only interruptions still outstanding, so getInterrupted gives the same value
			// before and after.
			interruptionCount = interruptionCount - resumedCount;
			resumedCount = 0;
		}
		
		private long getInterruptionCount() {
			return interruptionCount;
		}
		
		private long getResumedCount() {
			return resumedCount;
		}
	}
}
