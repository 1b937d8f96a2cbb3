package com.belrotro.lsim.simulation.core;

/**
 * Receives the messages sent along message flows.
 */
public interface IMessageEventListener {

	/**
	 * Called when a message is about to be sent along the flow.
	 */
	void onMessageSent(MessageFlow flow);

	/**
	 * Called once the message has been delivered to the flow's destination.
	 */
	void onMessageReceived(MessageFlow flow);
}
