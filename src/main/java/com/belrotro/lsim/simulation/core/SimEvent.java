package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSimulationEventException;

import java.text.MessageFormat;

/**
 * An entry of the event calendar: an entity to activate at an absolute simulation time. Entries
 * are ordered by time, then by the entity's schedule priority (highest first), then by the order
 * they were added.
 */
class SimEvent implements Comparable {

	private Entity entity;
	private final double time;
	private final int priority;
	private long sequence;
	private boolean committed;

	/**
	 * Creates the entry and records it as the entity's scheduled event.
	 * @param entity the entity to activate
	 * @param time the absolute activation time
	 * @throws InvalidSimulationEventException if the time is not a number or lies before now;
	 * Entity.schedule attaches the element and property that gave it
	 */
	SimEvent(Entity entity, double time) {
		// The NaN test is needed because NaN < now is false; a time equal to now is accepted.
		if (Double.isNaN(time) || time < entity.getModel().getCurrentTime()) {
			throw new InvalidSimulationEventException(MessageFormat.format(
					FeedbackValidator.getCoreBundle().getString("Invalid_Simulation_Event_fmt"), time), null, null);
		}
		this.entity = entity;
		this.time = time;
		// Priority is read once, so later changes to the entity's priority do not reorder an entry
		// already queued.
		this.priority = entity.getSchedulePriority();
		// The entity keeps this entry as its scheduled event.
		entity.setScheduledEvent(this);
	}

	/** Returns the entity, or null once released. */
	Entity getEntity() {
		return entity;
	}

	/** Returns the absolute activation time. */
	double getTime() {
		return time;
	}

	void setSequence(long sequence) {
		this.sequence = sequence;
	}

	/** Returns true if the event is a committed (background) one. */
	boolean isCommitted() {
		return committed;
	}

	void setCommitted(boolean committed) {
		this.committed = committed;
	}

	/** Drops the reference to the entity, so the event no longer keeps it reachable. */
	void clearEntity() {
		entity = null;
	}

	@Override
	public int compareTo(Object o) {
		SimEvent other = (SimEvent)o;
		// Example: times 5.0 and 5.0, priorities 2 and 1: the priority 2 entry sorts first.
		if (time != other.time) {
			return time < other.time ? -1 : 1;
		}
		if (priority != other.priority) {
			return priority > other.priority ? -1 : 1;
		}
		// Entries with equal time, priority and sequence compare as equal; sequence is 0 until
		// setSequence is called.
		return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
	}
}
