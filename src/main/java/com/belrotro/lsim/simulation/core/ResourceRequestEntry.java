package com.belrotro.lsim.simulation.core;

import java.util.LinkedList;

/**
 * The queued resource requests made under one rule, in arrival order.
 */
class ResourceRequestEntry {

	private final ResourceRule rule;
	/**
	 * Kept in arrival order: add() appends at the end, so the first element is the oldest.
	 */
	private LinkedList requests = new LinkedList();

	ResourceRequestEntry(ResourceRule rule) {
		this.rule = rule;
	}

	ResourceRule getRule() {
		return rule;
	}

	void add(ResourceRequest request) {
		requests.add(request);
	}

	void remove(ResourceRequest request) {
		// Removes only the first occurrence, if any.
		requests.remove(request);
	}

	boolean hasRequests() {
		return !requests.isEmpty();
	}

	/** Appends the requests, oldest first. */
	void collectInto(LinkedList result) {
		result.addAll(requests);
	}

	/** Drops every request. */
	void reset() {
		requests.clear();
	}

	/** Gets the element where the oldest waiting token is, or null when none waits. */
	Element getRequester() {
		// The location is read now, not when the request was queued.
		return requests.isEmpty() ? null : ((ResourceRequest) requests.getFirst()).getToken().getLocation();
	}

	/** Gets the resource the rule draws from. */
	Resource getResource() {
		return rule.getResource();
	}
}
