package com.belrotro.lsim.simulation.core;

import java.util.Vector;

/**
 * The <code>ExecutiveEventManager</code> class manages events that occur in the 
 * initialization, execution and termination of a simulation.
 * 
 * <p>
 * Multiple event listeners can be added to this class, which will be notified when
 * certain events in the execution of a simulation occur.
 * 
 *
 */
public final class ExecutiveEventManager {

	private double timeChangedInterval;
	private Vector listeners;

	protected ExecutiveEventManager() {
		timeChangedInterval = -1;
		listeners = new Vector();
	}
	
	/**
	 * Add an execution event listener to allow notification of execution
	 * events that occur in the model.
	 * 
	 * @param listener implementation of <code>IExecutiveEventListener</code> will
	 * receive the events from model.
	 */
	public void addExecutiveEventListener(IExecutiveEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove an execution event listener.
	 * @param listener to remove.
	 */
	public void removeExecutiveEventListener(IExecutiveEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Return the interval for the <code>onTimeChanged()</code> event of {@link 
	 * IExecutiveEventListener}.  
	 * 
	 * <p>
	 * This interval is used to determine the rate at which notifications are 
	 * received from the engine. The time unit of the model is used for the interval.
	 * 
	 * <p>A value of 0 or less (the default is <code>-1</code>) means the notification
	 * is sent on every time change.
	 * @return interval the interval at which the {@link IExecutiveEventListener#onTimeChanged(Model)}
	 * will be called.
	 */
	public double getTimeChangedInterval() {
		return this.timeChangedInterval;
	}

	/**
	 * Set the interval for the <code>onTimeChanged()</code> event.
	 * @param timeChangedInterval the interval
	 */
	public void setTimeChangedInterval(double timeChangedInterval) {
		this.timeChangedInterval = timeChangedInterval;
	}

	private boolean hasTimeChangedInterval() {
		return (timeChangedInterval > 0);
	}

	/**
	 * Called from the Executive to schedule the first timechanged event.
	 */
	void scheduleTimeChanged(Executive executive) {
		// Only a positive interval starts the periodic event; otherwise notifyOnTimeChanged fires
		// on every time change.
		if (timeChangedInterval > 0) {
			// create an event and schedule it to go off every timeChangedInterval
			new TimeChangedEvent(executive.getModel()).scheduleNext(timeChangedInterval);
		}
	}

	/**
	 * Notify all interested listeners that the model
	 * has begun.
	 * 
	 * @param model which is the source of the event
	 */
	protected void notifyOnStart(Model model) {
		model.getLogger().traceVerbose("Model started");
		
		// Listeners are copied to an array first, so a listener may add or remove listeners while
		// being notified.
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			IExecutiveEventListener eel = ((IExecutiveEventListener)ol[i]);
			eel.onStart(model);
		}
	}

	/** 
	 * Notify all interested listeners that the model
	 * has stopped.
	 * @param model which is the source of the event
	 */
	protected void notifyOnStop(Model model) {
		model.getLogger().traceVerbose("Model stopped");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			IExecutiveEventListener eel = ((IExecutiveEventListener)ol[i]);
			eel.onStop(model);
		}
	}

	/**
	 * Notify any interested listeners that the simulation time has changed,
	 * unless a time changed interval is set.
	 * @param model that the time has changed on
	 */
	protected void notifyOnTimeChanged(Model model) {
		// With an interval set, time changes are reported only by the periodic event, at fixed
		// simulation intervals.
		if (!hasTimeChangedInterval()) {
			fireTimeChanged(model);	
		}
	}

	private void fireTimeChanged(Model model) {
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			IExecutiveEventListener eel = ((IExecutiveEventListener)ol[i]);
			eel.onTimeChanged(model);
		}
	}

	protected void notifyOnInitializing(Model model) {
		model.getLogger().traceVerbose("Model initializing");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			Object o = ol[i];
			// Only listeners implementing the extended interface get this call; plain listeners
			// are skipped.
			if (o instanceof IExecutiveEventListener4) {
				((IExecutiveEventListener4)o).onInitializing(model);
			}
		}
	}

	protected void notifyOnInitialized(Model model) {
		model.getLogger().traceVerbose("Model initialized");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			IExecutiveEventListener eel = ((IExecutiveEventListener)ol[i]);
			eel.onInitialized(model);
		}
	}

	protected void notifyOnReset(Model model) {
		model.getLogger().traceVerbose("Model reset");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			Object o = ol[i];
			if (o instanceof IExecutiveEventListener2) {
				((IExecutiveEventListener2)o).onReset(model);
			}
		}
	}

	protected void notifyOnWarmupStarted(Model model) {
		model.getLogger().traceVerbose("Model warmup started");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			Object o = ol[i];
			if (o instanceof IExecutiveEventListener3) {
				((IExecutiveEventListener3)o).onWarmupStarted(model);
			}
		}
	}

	protected void notifyOnWarmupRunCompleted(Model model) {
		model.getLogger().traceVerbose("Model warmup started");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			Object o = ol[i];
			if (o instanceof IExecutiveEventListener3) {
				((IExecutiveEventListener3)o).onWarmupRunCompleted(model);
			}
		}
	}

	protected void notifyOnWarmupResetStatisticsCompleted(Model model) {
		model.getLogger().traceVerbose("Model warmup started");
		
		Object[] ol = listeners.toArray();
		for (int i = 0; i < ol.length; i++) {
			Object o = ol[i];
			if (o instanceof IExecutiveEventListener3) {
				((IExecutiveEventListener3)o).onWarmupResetStatisticsCompleted(model);
			}
		}
	}

	private class TimeChangedEvent extends ScheduledAction {

		TimeChangedEvent(Model model) {
			super(model);
		}

		@Override
		protected void activate() {
			fireTimeChanged(getModel());
			// Reschedules itself after each firing, so it stays on the calendar for the whole run.
			scheduleNext(timeChangedInterval);
		}

		void scheduleNext(double time) {
			this.schedule(time, null, "TimeChangedEvent");
		}
	}
}
