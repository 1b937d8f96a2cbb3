package com.belrotro.lsim.simulation.core;

import java.util.Vector;

/**
 * Tells the message listeners of a model about the messages sent along message flows.
 */
public class MessageEventManager {

	private Vector listeners;

	MessageEventManager() {
		this.listeners = new Vector();
	}

	/**
	 * Adds a message event listener.
	 */
	public void addMessageEventListener(IMessageEventListener listener) {
		// Duplicates are not checked, so a listener added twice hears each message twice.
		this.listeners.add(listener);
	}

	/**
	 * Called before the message of a flow is delivered; tells the listeners it was sent.
	 */
	void beforeMessage(MessageFlow flow) {
		// Listeners are read from a copy, so one added during a notification hears only later
		// messages.
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((IMessageEventListener) items[i]).onMessageSent(flow);
	}

	/**
	 * Called after the message of a flow was delivered; tells the listeners it was received.
	 */
	void afterMessage(MessageFlow flow) {
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((IMessageEventListener) items[i]).onMessageReceived(flow);
	}
}
