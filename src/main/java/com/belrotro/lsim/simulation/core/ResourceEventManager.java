package com.belrotro.lsim.simulation.core;

import java.util.Vector;

/**
 * Tells the resource listeners of a model when resources are allocated to and released by tokens.
 * An allocation starts the service of a token; a release completes it and then releases the
 * resource.
 */
public class ResourceEventManager {

	private Vector listeners;

	ResourceEventManager() {
		this.listeners = new Vector();
	}

	/**
	 * Adds a resource event listener.
	 */
	public void addResourceEventListener(IResourceEventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Tells the listeners that a resource was allocated and starts servicing the token.
	 */
	void onResourceAllocated(ResourceNotificationEvent event) {
		// The copy lets a listener add listeners during dispatch without disturbing this loop.
		// Listeners added that way are first told on the next event.
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((IResourceEventListener) items[i]).onResourceStarted(event);
	}

	/**
	 * Tells the listeners that a resource completed servicing the token and was released.
	 */
	void onResourceReleased(ResourceNotificationEvent event) {
		Object[] items = this.listeners.toArray();
		for (int i = 0; i < items.length; i++)
			((IResourceEventListener) items[i]).onResourceCompleted(event);
		// Every listener hears completion before any listener hears of the release.
		for (int i = 0; i < items.length; i++)
			((IResourceEventListener) items[i]).onResourceReleased(event);
	}

	/**
	 * Same as {@link #onResourceAllocated(ResourceNotificationEvent)}.
	 */
	void notifyAllocated(ResourceNotificationEvent event) {
		onResourceAllocated(event);
	}

	/**
	 * Same as {@link #onResourceReleased(ResourceNotificationEvent)}.
	 */
	void notifyReleased(ResourceNotificationEvent event) {
		onResourceReleased(event);
	}
}
