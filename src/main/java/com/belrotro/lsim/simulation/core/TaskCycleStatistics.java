/*
 * Keeps the counts and time statistics of one task cycle as tokens arrive, start, finish, get
 * paused and resume. Tokens move through recordTokenArrival and startToken, then completeToken,
 * interruptToken or abortToken, while releaseToken and recordInterruption bracket a pause; each
 * step bumps a counter, feeds tallies, and notifies the multi-cycle's token collection and each
 * allocated resource's token tracker. Every counter change first passes the current in-process or
 * interrupted level to an accumulator for time-weighted totals. When the cycle's task is a
 * definition, the getters instead combine the same-index cycle of every clone.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.Vector;

class TaskCycleStatistics implements Cloneable
{
	private TaskCycle cycle;
	/**
	 * Package-visible counters; each holds a reference back to this object to reach the
	 * accumulators.
	 */
	TokenCounters tokens;
	InterruptCounters interrupts;
	/**
	 * Time from arrival to start, one observation per started token.
	 */
	private Tally residenceTime;
	/**
	 * Busy time of each finished token, as reported by its busy-state calculator.
	 */
	private Tally busyTime;
	/**
	 * Waiting time of each resumption; its sum is also the unweighted interrupted-time total.
	 */
	private Tally waitingTime;
	/**
	 * Fed the number of currently paused tokens at each interruption and resumption.
	 */
	private Accumulator interruptedAccumulator;
	/**
	 * Fed the number of tokens in process at each start, finish, interruption and resumption.
	 */
	private Accumulator busyAccumulator;
	
	TaskCycleStatistics(TaskCycle cycle)
	{
		this.cycle = cycle;
		this.residenceTime = new Tally();
		this.waitingTime = new Tally();
		// The accumulators take the model reached through the cycle's multi-cycle, so the cycle
		// must already belong to one.
		this.interruptedAccumulator = new Accumulator(this.cycle.getMultiCycle().getModel());
		this.busyTime = new Tally();
		this.busyAccumulator = new Accumulator(this.cycle.getMultiCycle().getModel());
		this.tokens = new TokenCounters(this);
		this.interrupts = new InterruptCounters(this);
	}
	
	long getTokensArrived()
	{
		long nTokens = 0;
		// A definition task counts nothing itself: the total is the sum over the same-index cycle
		// of every clone, and each clone must have a cycle at this index.
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				nTokens += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getNumberOfTokensArrived();
			}
		}
		else
		{
			nTokens = this.tokens.getArrived();
		}
		return nTokens;
	}
	
	long getTokensStarted()
	{
		long nTokens = 0;
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				nTokens += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getNumberOfTokensStarted();
			}
		}
		else
		{
			nTokens = this.tokens.getStarted();
		}
		return nTokens;
	}
	
	long getTokensInProcess()
	{
		// Tokens started but neither finished nor currently paused; 10 started, 6 finished and 2
		// paused leaves 2 in process.
		return getTokensStarted() - getTokensCompleted() - getTokensInterrupted();
	}
	
	long getTokensInSystem()
	{
		// Arrived minus finished, so tokens that arrived but have not started are included.
		return getTokensArrived() - getTokensCompleted();
	}
	
	long getTokensCompleted()
	{
		long nTokens = 0;
		if(cycle.getTask().isDefinition())
		{
			for(int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				final TaskMultiCycle clone = (TaskMultiCycle) cycle.getTask().getClones().elementAt(i);
				final TaskCycle singleCycle = clone.getCycles().get(cycle.getCycleIndex());
				nTokens += singleCycle.getNumberOfTokensCompleted();
			}
		}
		else
		{
			// The non-definition count is the preempted counter, which finishToken bumps for
			// completed, interrupted and aborted tokens alike.
			nTokens = this.tokens.getPreempted();
		}
		return nTokens;
	}
	
	double getTimeInterrupted(boolean useWeightedStats)
	{
		double total = 0;
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				total += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getTotalTimeInterrupted(useWeightedStats);
			}
		}
		else
		{
			if (useWeightedStats)
			{
				// The current paused count is passed to the accumulator before its total is read,
				// as the counters do at each change; the unweighted total is the sum of recorded
				// waiting times.
				this.interruptedAccumulator.update(this.getTokensInterrupted());
				total = this.interruptedAccumulator.getSumTotal();
			}
			else
			{
				total = this.waitingTime.getSum();
			}
		}
		
		return total;
	}
	
	long getInterruptions()
	{
		long nTokens = 0;
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				nTokens += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getNumberOfInterruptions();
			}
		}
		else
		{
			nTokens = this.interrupts.getInterruptions();
		}
		return nTokens;
	}
	
	long getTokensInterrupted()
	{
		long nTokens = 0;
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				nTokens += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getStatistics().getTokensInterrupted();
			}
		}
		else
		{
			// Interruptions minus resumptions gives the tokens paused right now; 4 interruptions
			// with 3 resumptions leaves 1.
			nTokens = this.interrupts.getInterruptions() - this.interrupts.getResumptions();
		}
		return nTokens;
	}
	
	double getTimeBusy(boolean useWeightedStats)
	{
		double total = 0;
		if (cycle.getTask().isDefinition())
		{
			for (int i = 0; i < cycle.getTask().getClones().size(); i++)
			{
				total += ((TaskMultiCycle) cycle.getTask().getClones().elementAt(i)).getCycles().get(cycle.getCycleIndex()).getTotalTimeBusy(useWeightedStats);
			}
		}
		else
		{
			if (useWeightedStats)
			{
				// Same pattern as the interrupted time but with the in-process count; unweighted
				// mode sums per-token busy times.
				this.busyAccumulator.update(this.getTokensInProcess());
				total = this.busyAccumulator.getSumTotal();
			}
			else
			{
				total = this.busyTime.getSum();
			}
		}
		
		return total;
	}
	
	double getAverageBusyTime()
	{
		double totalBusyTime = 0.0;
		double totalBusyObservations = 0.0;
		
		TaskCycle singleCycle;
		if (this.cycle.getTask().isDefinition())
		{
			for (int i = 0; i < this.cycle.getTask().getClones().size(); i++)
			{
				singleCycle = ((TaskMultiCycle) this.cycle.getTask().getClones().elementAt(i)).getCycles().get(this.cycle.getCycleIndex());
				totalBusyTime += singleCycle.getStatistics().busyTime.getSum();
				totalBusyObservations += singleCycle.getStatistics().busyTime.getNumberOfObservations();					
			}
		}
		else
		{
			totalBusyTime = this.busyTime.getSum();
			totalBusyObservations = this.busyTime.getNumberOfObservations();
		}
		
		// The mean is pooled over all observations rather than averaged per clone: sums of 10 over
		// 2 and 5 over 1 give 15/3 = 5; with no observations it returns 0.
		return totalBusyObservations > 0 ? (totalBusyTime/totalBusyObservations) : 0.0;	
	}
	
	double getBusyTimeStdDev()
	{
		double busyStdDev = 0.0;
		double busySummary = 0.0;
		double busySquareSum = 0.0;
		double busyNumber = 0.0;
		
		TaskCycle singleCycle;
		if (this.cycle.getTask().isDefinition())
		{
			for (int i = 0; i < this.cycle.getTask().getClones().size(); i++)
			{
				singleCycle = ((TaskMultiCycle) this.cycle.getTask().getClones().elementAt(i)).getCycles().get(this.cycle.getCycleIndex());
				busySummary += singleCycle.getStatistics().busyTime.getSum();
				busySquareSum += singleCycle.getStatistics().busyTime.getSumOfSquares();
				busyNumber += singleCycle.getStatistics().busyTime.getNumberOfObservations();
			}
		}
		else
		{
			busySummary += this.busyTime.getSum();
			busySquareSum += this.busyTime.getSumOfSquares();
			busyNumber += this.busyTime.getNumberOfObservations();
		}
		
		if (busyNumber > 0)
		{
			double mean = busySummary/busyNumber;
			// mean squared minus sumsq/n is the negated population variance, so the absolute value
			// turns it into the variance; for busy times 2 and 4, mean 3 and 20/2 = 10 give |9 −
			// 10| = 1 and a deviation of 1.
			busyStdDev = Math.sqrt(Math.abs( (mean * mean) - (busySquareSum/busyNumber) ));
		}
		
		return busyStdDev;
	}
	
	
	double getMinimumTimeBusy2()
	{
		double minimumTimeBusy = 0.0;
		
		if (this.cycle.getTask().isDefinition())
		{
			// With no clones the result stays 0.0; otherwise it starts from the first clone's
			// minimum and folds in the rest.
			if (this.cycle.getTask().getClones().size() > 0)
			{
				Vector clones = this.cycle.getTask().getClones();
				TaskMultiCycle firstClone = (TaskMultiCycle) clones.elementAt(0);
				minimumTimeBusy = firstClone.getCycles().get(this.cycle.getCycleIndex()).getMinimumTimeBusy();
				
				for (int i = 1; i < this.cycle.getTask().getClones().size(); i++)
				{
					TaskMultiCycle clone = (TaskMultiCycle) clones.elementAt(i);
					minimumTimeBusy = Math.min(minimumTimeBusy, clone.getCycles().get(this.cycle.getCycleIndex()).getMinimumTimeBusy());
				}
			}
		}
		else
		{
			minimumTimeBusy = this.busyTime.getMin();
		}
		
		return minimumTimeBusy;
	}
	
	double getMaximumTimeBusy2()
	{
		double maximumTimeBusy = 0.0;
		
		if (this.cycle.getTask().isDefinition())
		{
			// Mirrors the minimum: 0.0 with no clones, otherwise the largest clone maximum.
			if (this.cycle.getTask().getClones().size() > 0)
			{
				Vector clones = this.cycle.getTask().getClones();
				TaskMultiCycle firstClone = (TaskMultiCycle) clones.elementAt(0);
				maximumTimeBusy = firstClone.getCycles().get(this.cycle.getCycleIndex()).getMaximumTimeBusy();
				
				for (int i = 1; i < this.cycle.getTask().getClones().size(); i++)
				{
					TaskMultiCycle clone = (TaskMultiCycle) clones.elementAt(i);
					maximumTimeBusy = Math.max(maximumTimeBusy, clone.getCycles().get(this.cycle.getCycleIndex()).getMaximumTimeBusy());
				}
			}
		}
		else
		{
			maximumTimeBusy = this.busyTime.getMax();
		}
		
		return maximumTimeBusy;
	}
	
	void reset()
	{
		// A full reset zeroes both counter sets before clearing the statistics, so the discount
		// calls that follow act on zeros.
		this.tokens.resetCounts();
		this.interrupts.reset();
		this.resetStatistics();
	}
	
	void resetStatistics()
	{
		this.residenceTime.resetStatistics();
		this.waitingTime.resetStatistics();
		this.interruptedAccumulator.resetStatistics();
		this.busyTime.resetStatistics();
		this.busyAccumulator.resetStatistics();
		// Drops finished tokens from started and arrived but keeps those still present: arrived
		// 10, started 8, preempted 5 become 5, 3 and 0, leaving in-system and in-process counts
		// unchanged.
		this.tokens.discountPreempted();
		// Likewise 4 interruptions with 3 resumptions become 1 and 0, keeping the one token still
		// paused.
		this.interrupts.discountResumptions();
	}
	
	void recordTokenArrival(Token token)
	{
		this.tokens.countArrival();
		// The arrival time stamped here is what startToken subtracts to get residence time.
		token.setArrivalTime(token.getModel().getCurrentTime());
	}
	
	void startToken(Token token)
	{
		this.tokens.countStart();
		this.cycle.getMultiCycle().getTokenCollection().onTokenStarted(token, this.cycle.getCycleIndex());		
		// Residence runs from arrival to start, so recordTokenArrival must have run for this token
		// first.
		double residence = token.getModel().getCurrentTime() - token.getArrivalTime();
		this.residenceTime.update(residence);
		for (int i = 0; i < token.getResourcesAllocated().size(); i++)
		{
			ResourceAllocated ra = token.getResourcesAllocated().get(i);
			// Each allocated resource's tracker learns of the start with the cycle index, the
			// total number of cycles and the quantity held.
			ra.getResource().getData().getTokenTracker().tokenStarted(token, this.cycle.getCycleIndex(), this.cycle.getMultiCycle().getCycles().size(), ra.getQuantity());
		}
		// Resource usage is charged to this cycle from now until a finish or release stops it.
		token.getResourcesAllocated().startUsage(this.cycle);		
	}
	
	private void finishToken(Token token, int status)
	{
		this.tokens.countPreemption();
		
		int[] busyStates = this.cycle.getMultiCycle().getBusyStates();
		int cycle = this.cycle.getCycleIndex();
		BusyStateCalculator calculator = token.getBusyStateCalculator();
		// This cycle's busy time comes from the token's own calculator, given the multi-cycle's
		// busy states.
		this.busyTime.update(calculator.getBusyTime(cycle, busyStates));
		
		for (int i = 0; i < token.getResourcesAllocated().size(); i++)
		{
			// The status comes from the caller: 1 for complete, 3 for interrupt, 4 for abort.
			token.getResourcesAllocated().get(i).getResource().getData().getTokenTracker().tokenFinished(token, this.cycle.getCycleIndex(), status);
		}
		token.getResourcesAllocated().stopUsage(this.cycle);
	}
	
	void completeToken(Token token)
	{
		this.finishToken(token, 1);
		this.cycle.getMultiCycle().getTokenCollection().onTokenCompleted(token, this.cycle.getCycleIndex());
	}
	
	void interruptToken(Token token)
	{
		this.finishToken(token, 3);
		this.cycle.getMultiCycle().getTokenCollection().onTokenInterrupted(token, this.cycle.getCycleIndex());
	}
	
	void abortToken(Token token)
	{
		this.finishToken(token, 4);
		this.cycle.getMultiCycle().getTokenCollection().onTokenAborted(token, this.cycle.getCycleIndex());
	}
	
	void releaseToken(Token token)
	{
		// A release pauses the token without finishing it: it counts an interruption, not a
		// preemption, and stops resource usage until recordInterruption starts it again.
		this.interrupts.countInterruption();
		this.cycle.getMultiCycle().getTokenCollection().onTokenReleased(token, this.cycle.getCycleIndex());	
		token.getResourcesAllocated().stopUsage(this.cycle);
	}
	
	void acquireResource(Token token, Resource resource)
	{
		this.cycle.getMultiCycle().getTokenCollection().onResourceAcquired(token, resource, this.cycle.getCycleIndex());
	}
	
	void releaseResource(Token token, Resource resource)
	{
		this.cycle.getMultiCycle().getTokenCollection().onResourceReleased(token, resource, this.cycle.getCycleIndex());		
	}
	
	void recordInterruption(Token token, double waitingTime)
	{
		// Counts a resumption, closing one interruption opened by releaseToken, and records how
		// long the token waited.
		this.interrupts.countResumption();
		this.waitingTime.update(waitingTime);
		this.cycle.getMultiCycle().getTokenCollection().onInterruptionRecorded(token, this.cycle.getCycleIndex(), this.cycle.getMultiCycle().getCycles().size());
		token.getResourcesAllocated().startUsage(this.cycle);
	}
	
	
	/**
	 * Raw token counts for one cycle; preempted holds tokens that finished by any route since the
	 * last statistics reset.
	 */
	private static class TokenCounters
	{
		private TaskCycleStatistics owner;
		private long arrived;		// counts the arrivals of tokens for the TaskCycle
		private long preempted;     // counts the tokens that finished the TaskCycle
		private long started;		// counts how many tokens started TaskCycle

		private TokenCounters(TaskCycleStatistics owner)
		{
			this.owner = owner;
			this.arrived = 0L;
			this.preempted = 0L;
			this.started = 0L;
		}
		
		private void countArrival()
		{
			this.arrived++;
		}
		
		private void countStart()
		{
			// The accumulator receives the in-process level before the counter changes, so it gets
			// the level that held up to this event.
			this.owner.busyAccumulator.update(this.owner.getTokensInProcess());
			this.started++;
		}
		
		private void countPreemption()
		{
			this.owner.busyAccumulator.update(this.owner.getTokensInProcess());
			this.preempted++;
		}
		
		private void resetCounts()
		{
			this.arrived = 0L;
			this.preempted = 0L;
			this.started = 0L;
			this.discountPreempted();
		}
		
		private void discountPreempted()
		{
			this.started -= this.preempted;
			this.arrived -= this.preempted;
			this.preempted = 0L;
		}
		
		private long getArrived()
		{
			return this.arrived;
		}
		
		private long getStarted()
		{
			return this.started;
		}
		
		private long getPreempted()
		{
			return this.preempted;
		}
	}

	/**
	 * Counts interruptions and continuations (resumptions) of tokens for this TaskCycle. 
	 */
	private static class InterruptCounters
	{
		private TaskCycleStatistics owner;
		private long interruptions;
		private long resumptions;
		
		private InterruptCounters(TaskCycleStatistics owner)
		{
			this.owner = owner;
			this.resumptions = 0L;
			this.interruptions = 0L;
		}
		
		private void countInterruption()
		{
			// Both accumulators get their levels before the count changes, in the same order as
			// the token counters.
			this.owner.busyAccumulator.update(this.owner.getTokensInProcess());
			this.owner.interruptedAccumulator.update(this.owner.getTokensInterrupted());
			this.interruptions++;
		}
		
		private void countResumption()
		{
			this.owner.busyAccumulator.update(this.owner.getTokensInProcess());
			this.owner.interruptedAccumulator.update(this.owner.getTokensInterrupted());
			this.resumptions++;
		}
		
		private void reset()
		{
			this.resumptions = 0L;
			this.interruptions = 0L;
			this.discountResumptions();
		}
		
		private void discountResumptions()
		{
			this.interruptions -= this.resumptions;
			this.resumptions = 0L;
		}
		
		private long getInterruptions()
		{
			return this.interruptions;
		}
		
		private long getResumptions()
		{
			return this.resumptions;
		}
	}
	
	protected Object copyForCycle(TaskCycle newCycle) throws CloneNotSupportedException
	{
		// super.clone copies field references, so every tally, accumulator and counter is replaced
		// here; otherwise the copy and the original would update the same statistics. The copy
		// starts empty and bound to newCycle.
		TaskCycleStatistics obj = (TaskCycleStatistics)super.clone();
		
		obj.cycle = newCycle;
		obj.residenceTime = new Tally();
		obj.waitingTime = new Tally();
		obj.interruptedAccumulator = new Accumulator(obj.cycle.getMultiCycle().getModel());
		obj.busyTime = new Tally();
		obj.busyAccumulator = new Accumulator(obj.cycle.getMultiCycle().getModel());
		obj.tokens = new TaskCycleStatistics.TokenCounters(obj);
		obj.interrupts = new TaskCycleStatistics.InterruptCounters(obj);		
		
		return obj;		
	}
}
