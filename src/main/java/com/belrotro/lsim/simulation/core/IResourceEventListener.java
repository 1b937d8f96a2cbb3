package com.belrotro.lsim.simulation.core;

/**
 * Receives the resource events of a model from the {@link ResourceEventManager}.
 */
public interface IResourceEventListener {

	/**
	 * Called when a resource was allocated and starts servicing a token.
	 */
	void onResourceStarted(ResourceNotificationEvent event);

	/**
	 * Called when a resource has finished servicing a token.
	 */
	void onResourceCompleted(ResourceNotificationEvent event);

	/**
	 * Called when a resource was released by a token.
	 */
	void onResourceReleased(ResourceNotificationEvent event);
}
