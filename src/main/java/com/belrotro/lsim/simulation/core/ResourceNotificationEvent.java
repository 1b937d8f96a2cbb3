package com.belrotro.lsim.simulation.core;

/**
 * Tells resource event listeners that a token took or gave back units of a resource.
 */
public class ResourceNotificationEvent {

	private final Token token;
	private final Resource resource;
	/**
	 * The number of units taken or given back; its sign is not checked here.
	 */
	private final int quantity;
	private final boolean commit;
	private final boolean immediate;

	/**
	 * Created only inside this package. All fields are final, so an event keeps the values it was
	 * built with.
	 */
	ResourceNotificationEvent(Token token, Resource resource, int quantity, boolean commit, boolean immediate) {
		this.token = token;
		this.resource = resource;
		this.quantity = quantity;
		this.commit = commit;
		this.immediate = immediate;
	}

	/**
	 * Gets the token.
	 * @return the token that took or gave back the units
	 */
	public Token getToken() {
		return token;
	}

	/**
	 * Gets the resource.
	 * @return the resource the units belong to
	 */
	public Resource getResource() {
		return resource;
	}

	/**
	 * Gets the number of units.
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * Tells whether the token keeps the units after the task.
	 * @return true if the units are committed
	 */
	public boolean isCommit() {
		return commit;
	}

	/**
	 * Tells whether the event is to be handled at once.
	 * @return true for an immediate event
	 */
	public boolean isImmediate() {
		return immediate;
	}
}
