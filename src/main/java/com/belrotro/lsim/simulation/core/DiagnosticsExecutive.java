package com.belrotro.lsim.simulation.core;

/**
 * Gives a look into the state of an executive, for diagnosing a run.
 */
public class DiagnosticsExecutive {

	private final Executive executive;
	private DiagnosticsResourceRequests resourceRequests;

	DiagnosticsExecutive(Executive executive) {
		this.executive = executive;
	}

	/** Returns the number of events on the event calendar. */
	public int getEventCount() {
		return executive.getEventCalendar().getCount();
	}

	/** Returns the queued resource requests. */
	public DiagnosticsResourceRequests getResourceRequests() {
		// The collection is built on the first call and the same object is returned after that.
		if (resourceRequests == null) {
			resourceRequests = new DiagnosticsResourceRequests(executive);
		}
		return resourceRequests;
	}
}
