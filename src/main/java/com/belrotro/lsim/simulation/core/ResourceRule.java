package com.belrotro.lsim.simulation.core;

/**
 * Says which resources a task needs: the expression names resources that are looked up under the
 * rule's resource. A request for a token is served by {@link #allocate(ResourceRequest)}; what the
 * token takes is added to its allocations, and the token gives back the uncommitted units with
 * {@code token.getResourcesAllocated().release()} when the task ends.
 */
public class ResourceRule {

	private Resource resource;
	private ResourceExpression resourceExpression;
	/**
	 * Work may be interrupted unless this is turned off.
	 */
	private boolean interruptible = true;

	/**
	 * Gets the resource under which the expression's resources are looked up.
	 * @return the root resource, or null if none is set
	 */
	public Resource getResource() {
		return resource;
	}

	/**
	 * Sets the resource under which the expression's resources are looked up.
	 * @param resource the root resource
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	/**
	 * Gets the expression saying what is needed.
	 * @return the expression, or null if nothing is needed
	 */
	public ResourceExpression getResourceExpression() {
		return resourceExpression;
	}

	/**
	 * Sets the expression saying what is needed.
	 * @param resourceExpression the expression; null means nothing is needed
	 */
	public void setResourceExpression(ResourceExpression resourceExpression) {
		this.resourceExpression = resourceExpression;
	}

	/**
	 * Tells whether the task's work may be interrupted when a held resource goes off duty.
	 * @return true (the default) if it may
	 */
	public boolean isInterruptible() {
		return interruptible;
	}

	/**
	 * Sets whether the task's work may be interrupted when a held resource goes off duty.
	 * @param value true if it may
	 */
	public void isInterruptible(boolean value) {
		interruptible = value;
	}

	/** Finds a resource by name (or dotted path) in the rule's resource tree, the root included. */
	Resource findResource(String name) {
		// A rule without a resource finds nothing, so every reference and produce expression under
		// it fails.
		return (resource == null) ? null : resource.findResource(name);
	}

	/** True if the link capacity limits requests made under this rule. */
	boolean appliesTo(LinkCapacity capacity) {
		// Compares by identity: only this very rule object matches, never an equal one.
		return (capacity != null) && (capacity.getRule() == this);
	}

	/**
	 * Tries to serve a request. On success the new allocations go to the token and count as
	 * started on their resources (immediately if this is the request's first attempt); on failure
	 * nothing is taken.
	 * @param request the request
	 * @return true if the request was served
	 */
	boolean allocate(ResourceRequest request) {
		ResourcesAllocated allocated = request.getAllocated();
		// The mark is taken before the expression runs, so a failed expression leaves nothing
		// behind.
		int mark = allocated.mark();
		// A null expression needs nothing and always succeeds. Allocations carried into the
		// request are still applied.
		if ((resourceExpression != null) && !resourceExpression.allocate(this, request, allocated)) {
			allocated.rollback(mark);
			return false;
		}
		// Pending allocations reach the token only after the whole expression has succeeded, so a
		// partial success never hands over part of what is needed.
		allocated.applyPending(request.getToken().getResourcesAllocated(), request.isFirstAttempt());
		request.setSucceeded(true);
		return true;
	}
}
