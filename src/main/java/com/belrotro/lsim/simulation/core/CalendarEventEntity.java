package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;

/**
 * The CalendarEventEntity is a special purpose type of Entity
 * that allows an ActivationTarget to be engaged for any length of a
 * simulation cycle.
 *
 */
 class CalendarEventEntity extends Entity {
 	
	static final int ACTION_START = 0;
	static final int ACTION_END = 1;
	static final int ACTION_CANCEL = 2;
 	
 	private int action;
 	
 	private double time2;
 	
 	/**
	 * The calendar event associated with the performer. 
	 */
 	private CalendarEvent calendarEvent;

	/**
	 * The associated ActivationTarget instance that is to be
	 * activated when the CalendarEventEntity's time is reached.
	 */
	private ActivationTarget performer;
          
	/**
	 * Creates a new CalendarEventEntity associated with a given ActivationTarget.
	 * The new object is set priority of -1 and will thus activate before all other
	 * Entities scheduled for the same cycle.
	 *
	 * @param calendarEvent The calendar event associated with the performer 
	 * @param Performer The ActivationTarget that is to be activated when the 
	 * CalendarEventEntity's time is reached.
	 */
 	protected CalendarEventEntity(CalendarEvent calendarEvent, ActivationTarget performer) {
 		super(performer.getElement().getModel());
		// Priority -1 makes calendar changes take effect before other entities scheduled in the
		// same cycle.
		setSchedulePriority(-1);
		this.calendarEvent = calendarEvent;
		this.performer = performer;
 	}

	/**
	 * Forces the ActivationTarget to update it's calendar status
	 * immediately. For example, if the ActivationTarget is now in a calendar
	 * break, any activity in it will be interrupted at the current time.
	 */
	@Override
	protected void activate() {
		if (null != this.performer) {
			// An action outside the three constants does nothing, and a null performer skips
			// activation entirely.
			switch (this.action) {
				case CalendarEventEntity.ACTION_START: this.performer.onCalendarStart(this);
													   break;
				case CalendarEventEntity.ACTION_END: this.performer.onCalendarEnd(this);
													 break;
				case CalendarEventEntity.ACTION_CANCEL: this.performer.onCalendarCancel(this);
														break;
				default: break;
			}
		}
	}
 	
 	CalendarEvent getCalendarEvent() {
		return this.calendarEvent;	
	}
 	
 	double getTime2() {
		return this.time2;	
	}
 	
 	/**
	 * Sets the time held by this entity.
	 */
	void scheduleAtTime(double time) {
		// Only stores the time in time2; it does not itself schedule the entity.
		this.time2 = time;
	}
	
	int getAction() {
		return this.action;	
	}
	
	void setAction(int action) {
		this.action = action;	
	}
	
	boolean isPerformerReady() {
		return this.performer.isReady();
	}
}
