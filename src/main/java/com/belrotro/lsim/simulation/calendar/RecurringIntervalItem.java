/*
 * Drives a chain of simulation events from an ISO8601RecurringInterval. The constructor enrolls
 * the item in the model's initialize items; initializing asks the interval for the first delay and
 * schedules an entity, and each activation of that entity asks for the next delay and schedules
 * itself again. A -1 from the interval marks the item finished and ends the chain. A listener on
 * the executive restores the repeat count when the model is reset.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Entity;
import com.belrotro.lsim.simulation.core.IExecutiveEventListener;
import com.belrotro.lsim.simulation.core.IExecutiveEventListener2;
import com.belrotro.lsim.simulation.core.IInitializeItem;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Schedules recurring events from an ISO 8601 recurring interval.
 */
class RecurringIntervalItem implements IInitializeItem
{
	private Model model;
	private ISO8601RecurringInterval interval;
	/**
	 * Holds the first delay after initializing and the absolute time of the next event after each
	 * activation; timeUntilNext subtracts the current time from it.
	 */
	private double nextEventTime;
	private boolean finished;
	private IExecutiveEventListener listener;
	private int priority;
	
	RecurringIntervalItem(Model model, ISO8601RecurringInterval interval, final int priority)
	{
		this.model = model;
		this.interval = interval;
		this.finished = false;
		this.nextEventTime = 0;
		this.priority = priority;
		
		this.model.getInitializeItems().add(this);
	}
	
	public ISO8601RecurringNextEventEntity createEntity()
	{
    	ISO8601RecurringNextEventEntity nextEventEntity = new ISO8601RecurringNextEventEntity(this.model);
    	return nextEventEntity;
	}
	
	void reset()
	{
		this.finished = false;
		this.interval.resetRepetitions();
	}
	
	double timeUntilNext()
	{
		// Returns -1 once the interval has run out instead of a remaining time.
		return this.finished ? -1 : this.nextEventTime - this.model.getCurrentTime();
	}
	
	private void registerListener()
	{
		// Adds at most one listener, and none until the model has an executive.
		if (this.listener == null && this.model.getExecutive() != null)
		{
			this.listener = new ExecutiveEventListener(this);
			this.model.getExecutive().getExecutiveEventManager().addExecutiveEventListener(this.listener);
		}
	}
	
	private class ISO8601RecurringNextEventEntity extends Entity
	{
	    protected ISO8601RecurringNextEventEntity(Model model)
	    {
			super(model);
		}

		@Override
	    protected void activate() throws InvalidSequenceFlowException
	    {
			double interval = RecurringIntervalItem.this.interval.next();
			if (interval == -1)
			{
				RecurringIntervalItem.this.finished = true;
			}
			else
			{
				this.scheduleAtTime(interval);
				// The delay from next is relative, so the current time is added to store an
				// absolute event time.
				RecurringIntervalItem.this.nextEventTime = interval + RecurringIntervalItem.this.model.getCurrentTime();
			}
	    }
		
		void scheduleAtTime(double time)
		{
			// Priority is set before scheduling so the event is queued with it.
			this.setSchedulePriority(RecurringIntervalItem.this.priority);
			this.schedule(time, null, "nextISO8601RecurringEventEvent"); //$NON-NLS-1$
		}
	}

	private static class ExecutiveEventListener implements IExecutiveEventListener2
	{
		private RecurringIntervalItem owner;
		
		ExecutiveEventListener(RecurringIntervalItem owner)
		{
			this.owner = owner;
		}

		@Override
		public void onInitialized(Model model)
		{
		}

		@Override
		public void onStart(Model model)
		{
		}

		@Override
		public void onStop(Model model)
		{
		}

		@Override
		public void onTimeChanged(Model model)
		{
		}

		@Override
		public void onReset(Model model)
		{
			// Only reset acts: it clears finished and restores the interval's count so the next
			// initializing can schedule again.
			this.owner.reset();
		}
	}

	@Override
	public void initialized()
	{
	}

	@Override
	public void initializing()
	{
		this.registerListener();
		this.nextEventTime = this.interval.next();
		if (this.nextEventTime == -1)
		{
			this.finished = true;
		}
		else
		{
			new ISO8601RecurringNextEventEntity(this.model).scheduleAtTime(this.nextEventTime);
		}
	}
}
