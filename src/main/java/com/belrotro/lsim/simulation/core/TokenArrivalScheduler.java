package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.calendar.TokenArrivalCalendarEvent;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ResourceBundle;

/**
 * Schedules token arrivals for a token type.
 */
class TokenArrivalScheduler {

	/** Stores token arrival and schedule data. */
	private Schedule schedule;

	/** The token type being scheduled for. */
	private TokenType tokenType;

	/** Stores arrival lists used for scheduling. */
	private LinkedList<ArrivalList> arrivalLists;

	/** The maximum number of times that a distribution can attempted to be sampled waiting for a result that is read before an exception is raised. */
	private long maxResampleCount;

	/** Constructor. */
	TokenArrivalScheduler(TokenType tokenType) {
		this.tokenType = tokenType;
		this.arrivalLists = new LinkedList();
	}

	/**
	 * Schedules all token arrival events.
	 */
	void scheduleArrivals() {
		// This must be read before any ArrivalList is built, because the list constructor checks
		// each sample against it.
		this.maxResampleCount = tokenType.getModel().getModelOptions().getMaxTokenArrivalReSampleCount();
		// A null schedule becomes an empty one, which yields no arrival lists and no creator
		// entity.
		this.schedule = copySchedule(tokenType.getSchedule());

		for (int i = 0; i < schedule.size(); i++) {
			if (schedule.get(i) instanceof TokenArrivalCalendarEvent) {
				TokenArrivalCalendarEvent eventData = (TokenArrivalCalendarEvent) schedule.get(i);
				eventData.initialize();
				addArrivalList(eventData);
			}
		}

		double delay = getNextArrivalDelay();
		// -1 means no pending arrivals, so no creator entity is scheduled.
		if (delay != -1)
			new TokenCreatorEntity(tokenType.getModel(), tokenType).schedule(delay, tokenType.getParent(), "nextArrival");
	}

	/** Returns the delay until the earliest pending arrival and advances its list, or -1 if there is none. */
	double getNextArrivalDelay() {
		double earliestTime = -1;
		ArrivalList arrivalList = null;
		for (ArrivalList currentList : arrivalLists) {
			double newTime = currentList.getCurrentArrival();
			// Strict < keeps the earlier list on ties. -1 marks that no time has been taken yet.
			if (earliestTime == -1 || newTime < earliestTime) {
				earliestTime = newTime;
				arrivalList = currentList;
			}
		}
		// The chosen list is advanced past the returned arrival and dropped once exhausted, so
		// getCurrentArrival is never read past its end.
		if (arrivalList != null)
			if (!arrivalList.advance())
				arrivalLists.remove(arrivalList);

		if (earliestTime != -1)
			earliestTime -= tokenType.getModel().getCurrentTime();
		return earliestTime;
	}

	/** Cloned schedule can be safely edited. */
	private Schedule copySchedule(final Schedule schedule) {
		Schedule copy;
		try {
			copy = (schedule != null) ? (Schedule) schedule.clone() : new Schedule();
		} catch (CloneNotSupportedException e) {
			// A clone failure is reported as a model error and scheduling continues with an empty
			// schedule.
			tokenType.getModel().getModelEventManager().onModelError(tokenType, -1, e.getMessage());
			copy = new Schedule();
		}
		return copy;
	}

	/** Creates and adds bounded/time dependent arrival lists to list. */
	private void addArrivalList(TokenArrivalCalendarEvent eventData) {
		// Get end time of the calendar entry.
		TimeSpan endTime = eventData.evaluate();
		if (endTime != null) {

			double absoluteEndTime = endTime.toSimulationTime(tokenType.getModel());

			ArrivalList arrivalList = new ArrivalList(eventData, absoluteEndTime);
			// Empty lists are never stored, and no follow-up calendar event is scheduled for them.
			if (arrivalList.size() > 0) {

				arrivalLists.add(arrivalList);

				// Schedule an event that adds an arrival list at the next calendar activation.
				endTime = eventData.evaluate();
				if (endTime != null) {
					new TokenScheduleEntity(eventData).schedule(endTime.toSimulationTime(tokenType.getModel()), tokenType.getParent(), "calendarEvent");
				}
			}
		}
	}

	/**
	 * Creates and adds unbounded/time independent arrival lists to list.
	 */
	private void addUnboundedArrivalList(TokenArrivalCalendarEvent eventData) {
		ArrivalList arrivalList = new ArrivalList(eventData);
		if (arrivalList.size() > 0) {
			arrivalLists.add(arrivalList);

			TimeSpan endTime = eventData.evaluate();
			if (endTime != null)
				new TokenScheduleEntity(eventData).schedule(endTime.toSimulationTime(tokenType.getModel()), tokenType.getParent(), "calendarEvent");
		}
	}

	/** Returns the core resource bundle used for messages. */
	private ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource");
	}

	/**
	 * A list of token arrivals statically calculated during initialization, to be dealt out at the correct time during run-time.
	 */
	private class ArrivalList {

		/**  The index of the arrival in the arrival list that is currently being used. */
		private int index;

		/**  The sorted array of absolute arrival times. */
		private double[] arrivalTimes;

		/** Constructor. Sets up an array of arrival dates. */
		ArrivalList(final TokenArrivalCalendarEvent eventData, double offset) {
			final double minTime = 0;
			final double maxTime = eventData.getDuration().toSimulationTime(tokenType.getModel());

			// Validate the interval between the two.
			if (minTime < maxTime) {
				// A duration of zero or less skips this branch and produces an empty list.
				this.arrivalTimes = new double[eventData.getQuantity()];

				// Simulate a sequence of arrivals.
				for (int i = 0; i < eventData.getQuantity(); i++) {

					double delay;
					long count = 0;

					do {
						delay = sampleDistribution(eventData.getDistribution());

						// We still catch the special case where the sample results in values that the distribution can never sample.
						if (count++ > maxResampleCount) {
							String msg = MessageFormat.format(getResourceBundle().getString("Invalid_TokenArrival_Distribution_Argument_fmt"), eventData.getDistribution().getExpression(), eventData.toString(), new Double(delay));
							throw new IllegalArgumentException(msg);
						}
					} while (delay < minTime || delay > maxTime);
					// Store the absolute arrival time of this arrival.
					arrivalTimes[i] = tokenType.getModel().getCurrentTime() + delay + offset;
				}
				// Sorting lets index walk the arrivals in ascending time order.
				Arrays.sort(arrivalTimes);
			} else {
				// Will cause size() to report 0.
				arrivalTimes = new double[0];
			}
		}

		/** Initializes a time independent arrival collection reusing existing nested data types. */
		ArrivalList(final TokenArrivalCalendarEvent eventData) {
			this(eventData, 0);
		}

		/** Evaluates and returns a time value. */
		private double sampleDistribution(final Expression distribution) {
			double delay = 0;
			// An empty distribution yields a delay of 0, which is always in range.
			if (!distribution.isEmpty())
				delay = distribution.evaluateDouble();
			return delay;
		}

		/** Returns current arrival time. */
		double getCurrentArrival() {
			return arrivalTimes[index];
		}

		/**
		 * Advances to the next arrival in the list. Returns false if there are no more arrivals left.
		 */
		boolean advance() {
			index++;
			return index != arrivalTimes.length;
		}

		/** Returns the number of arrivals in this list. */
		int size() {
			return arrivalTimes.length;
		}
	}

	/**
	 * Called every time a token arrival calendar entry needs to be reevaluated and scheduled on the event queue.
	 */
	private class TokenScheduleEntity extends Entity {

		/** Stored event data. */
		private TokenArrivalCalendarEvent event;

		/** Constructor. */
		TokenScheduleEntity(TokenArrivalCalendarEvent event) {
			super(tokenType.getModel());
			this.event = event;
		}

		/** Override to add arrival event and schedule next arrival based on the type at hand. */
		@Override
		protected void activate() throws InvalidSequenceFlowException {
			int previousSize = arrivalLists.size();
			TokenArrivalScheduler.this.addUnboundedArrivalList(event);

			// This must be the first arrival in the list.
			if (previousSize == 0 && arrivalLists.size() == 1) {
				double delay = getNextArrivalDelay();
				if (delay != -1)
					new TokenCreatorEntity(tokenType.getModel(), tokenType).schedule(delay, tokenType.getParent(), "nextArrival");
			}
		}
	}
}
