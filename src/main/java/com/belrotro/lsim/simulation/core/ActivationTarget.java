package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;

import java.util.ArrayList;

/**
 * Drives a resource's units through its schedule. Each calendar event of the schedule gets a
 * calendar entity that is activated when the event starts and again when its duration ends; the
 * visitor (a pool or a unit) is shown the entity, with action 1 when the event begins and action 2
 * when it ends, and the entity is then scheduled for the next step. Where windows overlap, the open
 * window of highest priority decides whether the units are available, so the visitor is shown only
 * the begins and ends that change that (a break inside working time, a weekend over a work day).
 */
class ActivationTarget {
	private Resource resource;
	private ElementVisitor visitor;
	private ArrayList entities = new ArrayList();
	/** The entities whose windows are open, in the order they opened. */
	private ArrayList open = new ArrayList();
	private boolean ready;

	ActivationTarget(Resource resource, ElementVisitor visitor) {
		this.resource = resource;
		this.visitor = visitor;
	}

	Element getElement() {
		return resource;
	}

	/**
	 * Returns true while the target is started.
	 */
	boolean isReady() {
		return ready;
	}

	/**
	 * Schedules the first start of every calendar event of the resource's schedule.
	 */
	void start() {
		// Stopping first means a restart leaves no entity from the previous run scheduled and no
		// window open.
		stop();
		ready = true;
		Schedule schedule = resource.getSchedule();
		if (schedule == null)
			return;
		for (int i = 0; i < schedule.size(); i++) {
			CalendarEvent event = (CalendarEvent) schedule.get(i);
			// The event is initialized before scheduleNext evaluates its first start.
			event.initialize();
			CalendarEventEntity entity = new CalendarEventEntity(event, this);
			entities.add(entity);
			scheduleNext(entity);
		}
	}

	/**
	 * Removes every pending calendar entity.
	 */
	void stop() {
		ready = false;
		for (int i = 0; i < entities.size(); i++)
			((CalendarEventEntity) entities.get(i)).deschedule();
		entities.clear();
		open.clear();
	}

	/**
	 * Schedules the next start of the entity's event, if there is one.
	 */
	private void scheduleNext(CalendarEventEntity entity) {
		TimeSpan next = entity.getCalendarEvent().evaluate();
		// A null from evaluate means there is no further start. The entity stays in the entities
		// list but is not scheduled again.
		if (next != null) {
			double delay = next.toSimulationTime(resource.getModel());
			entity.setAction(CalendarEventEntity.ACTION_START);
			entity.scheduleAtTime(resource.getModel().getCurrentTime() + delay);
			entity.schedule(delay, resource, "schedule");
		}
	}

	void onCalendarStart(CalendarEventEntity entity) {
		// The action is set before scheduling, so the next activation of this entity ends the
		// window.
		entity.setAction(CalendarEventEntity.ACTION_END);
		// Availability is read before the window is added, so visitIfChanged can compare before
		// and after.
		boolean before = isAvailable();
		open.add(entity);
		visitIfChanged(entity, before);
		double duration = entity.getCalendarEvent().getDuration().toSimulationTime(resource.getModel());
		entity.scheduleAtTime(resource.getModel().getCurrentTime() + duration);
		entity.schedule(duration, resource, "schedule");
	}

	void onCalendarEnd(CalendarEventEntity entity) {
		// This stays as the action only when no next start exists; otherwise scheduleNext sets
		// ACTION_START again.
		entity.setAction(CalendarEventEntity.ACTION_CANCEL);
		boolean before = isAvailable();
		open.remove(entity);
		visitIfChanged(entity, before);
		scheduleNext(entity);
	}

	/**
	 * A cancelled event ends at once and is not scheduled again.
	 */
	void onCalendarCancel(CalendarEventEntity entity) {
		// Descheduling first keeps a pending start or end of this entity from firing after the
		// cancel.
		entity.deschedule();
		boolean before = isAvailable();
		open.remove(entity);
		visitIfChanged(entity, before);
		// Dropped from entities, so a later stop does not deschedule it again.
		entities.remove(entity);
	}

	/**
	 * True when the open window of highest priority (of equal ones, the last opened) is working
	 * time; with no window open the units are unavailable.
	 */
	private boolean isAvailable() {
		CalendarEvent top = null;
		for (int i = 0; i < open.size(); i++) {
			CalendarEvent event = ((CalendarEventEntity) open.get(i)).getCalendarEvent();
			// Example: a work day of priority 0 is open and a break of priority 1 marked as
			// unscheduled time opens, so the units become unavailable. When the break closes, the
			// work day is top again and they become available.
			if (top == null || event.getPriority() >= top.getPriority())
				top = event;
		}
		return top != null && !top.isUnScheduledTime();
	}

	/**
	 * Shows the entity to the visitor only when its begin or end changed whether the units are
	 * available; a window overlapped by one of higher priority changes nothing.
	 */
	private void visitIfChanged(CalendarEventEntity entity, boolean before) {
		if (isAvailable() != before)
			visitor.visit(entity);
	}
}
