package com.belrotro.lsim.simulation.core;

/**
 * Describes a group of queued resource requests, for diagnostics.
 */
public class DiagnosticsResourceRequest {

	/**
	 * All three values are fixed when the object is built. The object is a record of the queue at
	 * that moment.
	 */
	private final int planId;
	private final Element requester;
	private final Resource resource;

	DiagnosticsResourceRequest(int planId, Element requester, Resource resource) {
		this.planId = planId;
		this.requester = requester;
		this.resource = resource;
	}

	/**
	 * Gets the identifier of the plan the requests are queued under.
	 * @return the plan identifier
	 */
	public int getPlanId() {
		return planId;
	}

	/**
	 * Gets the element where the oldest waiting token is.
	 * @return the requesting element, or null
	 */
	public Element getRequester() {
		return requester;
	}

	/**
	 * Gets the resource the requests draw from.
	 * @return the resource
	 */
	public Resource getResource() {
		return resource;
	}
}
