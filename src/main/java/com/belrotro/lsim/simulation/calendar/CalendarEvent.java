package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.Model;

import java.util.Date;

/**
 * A period of time in a schedule: one window from a start date (to an end date or for a
 * duration), or a window of the given duration at each occurrence of a recurrence rule. Unless
 * marked as unscheduled time, a window is time when a resource is available; where windows
 * overlap, the one of higher priority wins. The start time offset, in simulation time, is added
 * to each start (flexible time).
 */
public class CalendarEvent implements Cloneable {
	private Model model;
	private String name = "";
	private int priority;
	private boolean unScheduledTime;
	private Date startDate;
	private Date endDate;
	private TimeSpan duration;
	private RecurrenceRule recurrenceRule;
	private Expression startTimeOffset;
	/** The start returned by the last evaluate; later calls return later starts. */
	private Date current;

	public CalendarEvent(Model model, Date startDate, Date endDate) {
		// The end date becomes a duration in milliseconds, e.g. 09:00 to 17:00 gives 8 hours.
		// endDate is set afterwards because the delegated constructor leaves it null.
		this(model, startDate, TimeSpan.FromMilliseconds(endDate.getTime() - startDate.getTime()), (RecurrenceRule) null);
		this.endDate = endDate;
	}

	public CalendarEvent(Model model, Date startDate, TimeSpan duration) {
		this(model, startDate, duration, (RecurrenceRule) null);
	}

	/**
	 * A rule without a start date of its own takes the event's start date.
	 */
	public CalendarEvent(Model model, Date startDate, TimeSpan duration, RecurrenceRule recurrenceRule) {
		this.model = model;
		this.startDate = startDate;
		this.duration = duration;
		this.recurrenceRule = recurrenceRule;
		// The rule is changed in place, so another event that shares it also sees this start date.
		if (recurrenceRule != null && recurrenceRule.getStartDate() == null) {
			recurrenceRule.setStartDate(startDate);
		}
		this.startTimeOffset = new Expression(model, "StartTimeOffset");
	}

	public Model getModel() {
		return model;
	}

	/**
	 * The recurrence rule is rebound to the new model as well.
	 */
	public void setModel(Model model) {
		this.model = model;
		if (recurrenceRule != null) {
			recurrenceRule.setModel(model);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** True when the windows are time off rather than working time. */
	public boolean isUnScheduledTime() {
		return unScheduledTime;
	}

	public void isUnScheduledTime(boolean value) {
		this.unScheduledTime = value;
	}

	public Date getStartDate() {
		return startDate;
	}

	/** The end date, or null when the event was given a duration. */
	public Date getEndDate() {
		return endDate;
	}

	/** The length of each window. */
	public TimeSpan getDuration() {
		return duration;
	}

	/** The rule of the window starts, or null for a single window. */
	public RecurrenceRule getRecurrenceRule() {
		return recurrenceRule;
	}

	/** The offset added to each window start, in simulation time; empty for none. */
	public Expression getStartTimeOffset() {
		return startTimeOffset;
	}

	/** Starts the sequence of window starts again, for a new run. */
	public void initialize() {
		current = null;
	}

	/**
	 * Returns the time from now to the next window start (with its offset) and moves on to it:
	 * the first call after initialize gives the first start at or after the current time, each
	 * later call the start after the one before. Returns null when there are no more windows.
	 */
	public TimeSpan evaluate() {
		long now = TimeSpan.nowMillis(model);
		// The extra millisecond stops the last start from being returned again. Taking the maximum
		// with now skips starts that are already past. For example, after a 10:00:00.000 start the
		// search begins at 10:00:00.001.
		long from = (current == null) ? now : Math.max(now, current.getTime() + 1);
		Date next;
		if (recurrenceRule == null) {
			// A single window is returned only if it has not yet started. Once it is current, from
			// lies beyond it, and the next call returns null.
			next = (startDate.getTime() >= from) ? startDate : null;
		} else {
			next = recurrenceRule.getNextDate(new Date(from));
		}
		if (next == null) {
			return null;
		}
		current = next;
		double offset = startTimeOffset.isEmpty() ? 0 : startTimeOffset.evaluateDouble();
		// The offset is in model time units and is converted to milliseconds. For example, 0.5
		// with a one-hour unit (3,600,000 ms) adds 1,800,000 ms.
		return TimeSpan.FromMilliseconds(next.getTime() - now + Math.round(offset * TimeSpan.unitMillis(model)));
	}

	/** True when the model's current date lies within one of the windows. */
	public boolean isActive() {
		long now = TimeSpan.nowMillis(model);
		long length = (long) duration.getTotalMilliseconds();
		// Searching from now - length + 1 finds the earliest start whose window could still
		// contain now. For example, with 8-hour windows at 12:00 the search starts at
		// 04:00:00.001, so a 04:00 window, which ends at 12:00, is excluded.
		Date start = (recurrenceRule == null) ? startDate : recurrenceRule.getNextDate(new Date(now - length + 1));
		return start != null && start.getTime() <= now && now < start.getTime() + length;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the rule, the offset expression, the dates
		// and the current position.
		return super.clone();
	}

	@Override
	public String toString() {
		return name + " " + startDate + (recurrenceRule != null ? " " + recurrenceRule : "") + " " + duration;
	}
}
