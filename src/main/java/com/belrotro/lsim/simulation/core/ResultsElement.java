package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.ResultRequestCalendarEvent;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The model element that holds the result requests of a run. A request added with a schedule
 * records a value at each start of the schedule's calendar events (and resets the statistics
 * after it when the event asks so); the others record one value each time a run stops. The
 * recorded values are dropped when the model is reset.
 */
public class ResultsElement extends Element {

	private ResultRequests resultRequests;
	private IExecutiveEventListener stopListener;

	public ResultsElement(Model model, String name) throws NameAlreadyExistException {
		super(model, name);
		this.resultRequests = new ResultRequests();
	}

	/**
	 * Returns the result requests held by this element.
	 */
	public ResultRequests getResultRequests() {
		return this.resultRequests;
	}

	@Override
	public String getBpmnTypeName() {
		return "results";
	}

	/**
	 * Listens for the stop of the runs and schedules the first update of each scheduled request.
	 */
	@Override
	protected void initialize() {
		Executive executive = getModel().getExecutive();
		// The null check adds the listener only once, however often the element is initialized.
		// Without an executive no listener is added, and the unscheduled requests are then never
		// updated on stop.
		if (this.stopListener == null && executive != null) {
			this.stopListener = new StopListener();
			executive.getExecutiveEventManager().addExecutiveEventListener(this.stopListener);
		}
		// Each calendar event of each schedule gets its own update entity. A schedule with no
		// events schedules nothing.
		for (int i = 0; i < this.resultRequests.scheduled.size(); i++) {
			// The entry layout is [schedule, request], as add(Schedule, IResultRequest) builds it.
			Object[] entry = (Object[]) this.resultRequests.scheduled.get(i);
			Schedule schedule = (Schedule) entry[0];
			for (int j = 0; j < schedule.size(); j++) {
				// Each request walks its own copy of the event, as requests naming one calendar share it.
				CalendarEvent event;
				try {
					event = (CalendarEvent) schedule.get(j).clone();
				} catch (CloneNotSupportedException e) {
					// A failed clone is rethrown unchecked, which stops initialization.
					throw new RuntimeException(e.getMessage(), e);
				}
				// The copy is initialized here, before scheduleNext makes its first evaluate call.
				event.initialize();
				new UpdateEvent(this, event, (IResultRequest) entry[1]).scheduleNext();
			}
		}
	}

	@Override
	protected void reset() {
		// This clears every request, scheduled or not, and so drops the recorded values.
		for (int i = 0; i < this.resultRequests.list.size(); i++)
			((IResultRequest) this.resultRequests.list.get(i)).reset();
	}

	/**
	 * The result requests of a results element, looked up by name.
	 */
	public static class ResultRequests {
		private ArrayList list = new ArrayList();
		private HashMap byName = new HashMap();
		private ArrayList unscheduled = new ArrayList();
		private ArrayList scheduled = new ArrayList();

		private void register(IResultRequest request) {
			this.list.add(request);
			// A later request with the same name replaces the earlier one in the name lookup. Both
			// stay in the list and are still updated and reset.
			this.byName.put(request.getName(), request);
		}

		/**
		 * Adds a request updated each time a run stops.
		 */
		public void add(IResultRequest request) {
			register(request);
			this.unscheduled.add(request);
		}

		/**
		 * Adds a request updated at the starts of the schedule's calendar events.
		 */
		public void add(Schedule schedule, IResultRequest request) {
			register(request);
			this.scheduled.add(new Object[] { schedule, request });
		}

		/**
		 * Returns the request with the given name, or null.
		 */
		public IResultRequest get(String name) {
			return (IResultRequest) this.byName.get(name);
		}
	}

	/**
	 * Updates the unscheduled requests when a run stops.
	 */
	private class StopListener implements IExecutiveEventListener {
		@Override
		public void onInitialized(Model model) {
		}

		@Override
		public void onStart(Model model) {
		}

		@Override
		public void onStop(Model model) {
			for (int i = 0; i < resultRequests.unscheduled.size(); i++)
				((IResultRequest) resultRequests.unscheduled.get(i)).update();
		}

		@Override
		public void onTimeChanged(Model model) {
		}
	}

	/**
	 * Updates a scheduled request at each start of a calendar event.
	 */
	private static class UpdateEvent extends Entity {
		private Element owner;
		private CalendarEvent event;
		private IResultRequest request;

		UpdateEvent(Element owner, CalendarEvent event, IResultRequest request) {
			super(owner.getModel());
			this.owner = owner;
			this.event = event;
			this.request = request;
		}

		/**
		 * Schedules this update at the next start of the calendar event, if any is left.
		 */
		void scheduleNext() {
			TimeSpan delay = this.event.evaluate();
			// A null delay means no start is left, and this entity is not scheduled again.
			if (delay != null)
				schedule(delay.toSimulationTime(getModel()), this.owner, "resultRequest");
		}

		@Override
		protected void activate() {
			// The value is taken before the statistics are reset, so it covers the period that
			// ends here. The next start is scheduled only after both steps.
			this.request.update();
			if ((this.event instanceof ResultRequestCalendarEvent) && ((ResultRequestCalendarEvent) this.event).resetStatisticsAfterUpdate())
				this.request.resetStatistics();
			scheduleNext();
		}
	}
}
