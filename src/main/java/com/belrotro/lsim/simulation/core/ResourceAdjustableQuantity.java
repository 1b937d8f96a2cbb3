package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A resource whose quantity and availability schedule are set from scenario parameters.
 */
public class ResourceAdjustableQuantity extends Resource {

	/**
	 * Constructs the resource.
	 * @param container the container that will hold this resource
	 * @param name      the resource's name
	 * @throws NameAlreadyExistException if the container already holds an element of that name
	 */
	public ResourceAdjustableQuantity(IElementContainer container, String name) throws NameAlreadyExistException {
		// The container rejects a duplicate name by throwing NameAlreadyExistException, so no
		// resource is made.
		super(container, name);
	}

	/**
	 * Gets the schedule of the adjustable quantity; the same as {@link #getSchedule()}.
	 * @return the schedule, or null
	 */
	public Schedule getSchedule2() {
		return getSchedule();
	}

	/**
	 * Sets the schedule of the adjustable quantity; the same as {@link #setSchedule(Schedule)}.
	 * @param schedule the schedule, or null
	 */
	public void setSchedule2(Schedule schedule) {
		// This writes the resource's one schedule, so getSchedule() returns it too. No separate
		// schedule is kept for the adjustable quantity.
		setSchedule(schedule);
	}
}
