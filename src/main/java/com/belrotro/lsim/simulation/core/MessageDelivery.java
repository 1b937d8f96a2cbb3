package com.belrotro.lsim.simulation.core;

/**
 * A message delivered to an element: the snapshot of the sending token taken on the message flow.
 */
class MessageDelivery {

	/**
	 * Held as given; the class has no setter, so the snapshot stays the one passed in.
	 */
	private FlowSnapshot snapshot;

	MessageDelivery(FlowSnapshot snapshot) {
		this.snapshot = snapshot;
	}

	/**
	 * Returns the snapshot carried by the message.
	 */
	FlowSnapshot getSnapshot() {
		return this.snapshot;
	}
}
