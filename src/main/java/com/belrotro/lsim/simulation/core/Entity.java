package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.InvalidSimulationEventException;

/**
 * 
 * Base class for elements that have a time of activation and that 
 * can be stored in an <code>EventCalendar</code>.
 * 
 *
 */
public abstract class Entity implements Cloneable {

	/**
	 * Not copied by clone; a clone starts with no pending calendar or conditional event.
	 */
	private SimEvent scheduledEvent;
	private ConditionalEvent conditionalEvent;
	private double time;
	private Model model;
	private Attributes attributes;
	// priority specified when 2 items have the same time
	private int schedulePriority;

	/**
	 * Initialise the Entity and attach to model as owner
	 * @param model the model
	 */
	protected Entity(Model model) {
		this.model = model;
		this.attributes = new Attributes();
		this.schedulePriority = 0;
	}
	
	/**
	 * Called from the executive when this item
	 * is next in the event calendar.
	 * @throws InvalidSequenceFlowException 
	 */
	protected abstract void activate() throws InvalidSequenceFlowException; 
	
	/**
	 * Set the time of activation for this Entity and ensure
	 * that it is added into the simulation event calendar.
	 * @param time
	 * @throws InvalidSimulationEventException 
	 */
	private void scheduleAtTime(double time) {

		// The time stored is relative; Executive.schedule adds the current time, e.g. a delay of 5
		// at time 10 gives a calendar time of 15.
		setTime(time);
		getModel().getExecutive().schedule(this);
	}
	
	/**
	 * Schedule this entitity to activate at the specified time
	 * (from the current simulation time) and set the owning element
	 * and property for any validation exceptions.
	 * 
	 * @param time duration in relation to simulation's current time
	 * @param element owning element, any validation exceptions will be raised to this element
	 * @param propertyName the name of the property to load onto the exception
	 */
	protected void schedule(double time, Element element, String propertyName) {
		try {
			scheduleAtTime(time);
		}  catch (InvalidSimulationEventException e) {
			// Rethrown with the owning element and property name attached; element may be null, as
			// for executive stop events.
			throw new InvalidSimulationEventException(e.getMessage(), element, propertyName);
		}
	}

	/**
	 * Remove the activation from the event calendar and the pending conditional events
	 */
	protected void deschedule() {
		// remove the sim event and cond event
		getModel().getExecutive().deschedule(scheduledEvent);
		// Both removals accept null, so deschedule is harmless on an entity that was never
		// scheduled.
		getModel().getExecutive().removeConditionalEvent(conditionalEvent);
	}
	
	/**
	 * Return the time of activation for this entity.
	 * 
	 * @return time the time entity will be activated at
	 */
	public double getTime() {
		return this.time;
	}

	/**
	 * Set the relative time from the current simulation time when this 
	 * entity should be activated.
	 * 
	 * @param time when this entity should be activated.  This is a relative
	 * time offset, not an absolute simulation time value.
	 */
	void setTime(double time) {
		this.time = time;
	}

	/**
	 * Returns the time of the scheduled event of this
	 * entity, or -1 if it is not scheduled.
	 * 
	 * @return double
	 */
	protected double getTimeOfNextEvent() {
		// -1 marks "not scheduled"; a real event time is never negative.
		double t = -1;
		if(scheduledEvent != null) {
			t = scheduledEvent.getTime();
		}
		return t;
	}
	
	void setScheduledEvent(SimEvent se) {
		scheduledEvent = se;
	}
	
	ConditionalEvent getConditionalEvent() {
		return conditionalEvent;
	}
	
	void setConditionalEvent(ConditionalEvent ce) {
		conditionalEvent = ce;
	}

	/**
	 * Return the model of which this item is part.
	 * @return model
	 */
	public Model getModel() {
		return model;
	}
	
	public Attributes getAttributes() {
		return attributes;
	}
	
	protected void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}
	
	protected int getSchedulePriority() {
		return schedulePriority;
	}
	
	protected void setSchedulePriority(int schedulePriority) {
		this.schedulePriority = schedulePriority;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Entity clone = (Entity)super.clone();
		clone.scheduledEvent = null;
		clone.conditionalEvent = null;
		// Not Cloned:
		//		scheduledEvent
		//		conditionalEvent
		// Cloned:
		clone.time = this.time;
		// The attributes object is shared with the original, not copied, so changes through either
		// entity are visible to both.
		clone.attributes = this.attributes;
		return clone;
	}
}
