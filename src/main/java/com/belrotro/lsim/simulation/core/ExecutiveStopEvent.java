package com.belrotro.lsim.simulation.core;

/**
 * Marks the point where the executive stops running. The executive acts on it when it reaches
 * the calendar's head; with the flag set (a halt) the other events of the same time are left
 * pending.
 */
class ExecutiveStopEvent extends ScheduledAction {

	/**
	 * Set for a halt: the stop comes before the other events of its time, which stay pending.
	 */
	private boolean flag;

	ExecutiveStopEvent(Model model) {
		super(model);
	}

	/** Returns true if the stop must happen before the other events of the same time. */
	boolean isFlagSet() {
		return flag;
	}

	void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * The executive stops the run itself when it takes this event, so activating it only logs.
	 */
	@Override
	protected void activate() {
		getModel().getLogger().traceVerbose("Executive stop event reached");
	}
}
