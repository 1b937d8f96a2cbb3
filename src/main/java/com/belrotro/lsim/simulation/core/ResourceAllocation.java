package com.belrotro.lsim.simulation.core;

/**
 * A ResourceAllocation object has the information on how much
 * Resource each Token is allocated.
 *
 */
class ResourceAllocation extends ResourceAllocated {
	
	/**
	 * If true, resource has been returned. Used to check
	 * that ResourceAllocation was not double returned.
	 */
	private boolean returned;
	
	/**
	 * If true, a pending event for allocation
	 * firing exists for this resource request.
	 */
	private boolean pendingAllocationEvent;

	/**
	 * If true, a pending event for release
	 * firing exists for this resource request.
	 */
	private boolean pendingReleaseEvent;
	
	/**
	 * Creates a new ResourceAllocation for a simulation Token.
	 *
	 * @param resource The Resource object for the ResourceAllocation.
	 * @param quantity The amount of Resource allocated.
	 * @param Token The simulation Token.
	 */
	ResourceAllocation(Resource resource, int quantity, Token token) {
		super(resource, quantity, token);
		// Capacity is taken from the resource at construction, before any commit; returnCapacity
		// gives it back once.
		resource.setAvailable(resource.getAvailable() - quantity);
		returned 				   = false;
		pendingAllocationEvent 	   = false;
		pendingReleaseEvent 	   = false;

		if (resource.getModel().getLogger().getTraceLevel() == 4) {
			resource.getModel().getLogger().traceVerbose(getResource(), "Potentially allocating [{0} * {1}] resource(s) by token \"{2}\" at \"{3}\"",
				new Object[] {resource.getLoggableName(), new Integer(quantity), new Long(token.getUniqueId()), token.getLocation().getLoggableName()});
		}
	}

	/**
	 * Return all the capacity resource reserved
	 */
	@Override
	boolean tryReturn() {
		return returnCapacity();
	}

	@Override
	void returnResource() {
		releaseResource(false);
	}

	@Override
	void releaseResource(boolean propagate) {
		// A newly allocated entry is marked for an allocation event on its first release.
		if (isNewlyAllocated()) {
			setNewlyAllocated(false);
			this.pendingAllocationEvent = true;
		}
		// The resource is not in use any more
		if (!isCommit() || propagate) {
			returnCapacity();
		}
	}
	
	/**
	 * Trace the case when this resource usage is not interrupting capacity.
	 */
	@Override
	void traceCurrentNotInterrupting() {
		traceNotInterrupting(getToken());
	}

	/**
	 * Log current potential interruptions as resource is assigned.
	 */
	@Override
	void traceAssigned(Token token) {
		if (token.getModel().getLogger().getTraceLevel() == 4) {
			if (token.getCurrentCycle() == -1) {
				token.getModel().getLogger().traceVerbose(getResource(), "Assigning Resource [{0} * {1}] by token \"{2}\" at \"{3}\"",
					new Object[] {getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getLoggableName()});
			} else {
				token.getModel().getLogger().traceVerbose(getResource(), "Assigning Resource [{0} * {1}] by token \"{2}\" at \"{3}({4})\"",
					new Object[] {getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
			}
		}
	}

	/**
	 * Log current potential interruptions as resource is returned.
	 */
	@Override
	void traceReleased(Token token) {
		if (token.getModel().getLogger().getTraceLevel() == 4) {
			if (token.getCurrentCycle() == -1) {
				token.getModel().getLogger().traceVerbose(getResource(), "Releasing Resource [{0} * {1}] by token \"{2}\" at \"{3}\"",
					new Object[] {getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getLoggableName()});
			} else {
				token.getModel().getLogger().traceVerbose(getResource(), "Releasing Resource [{0} * {1}] by token \"{2}\" at \"{3}({4})\"",
					new Object[] {getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
			}
		}
	}

	/**
	 * Trace the case when this resource usage is not interrupting capacity.
	 */
	private void traceNotInterrupting(Token token) {
		if (token.getModel().getLogger().getTraceLevel() == 4) {
			if (token.getCurrentCycle() == -1) {
				token.getModel().getLogger().traceVerbose(getResource(), "Not Interrupting capacity Resource [{0} * {1}] used by token \"{2}\" at \"{3}\"",
					new Object[] {getResource().getName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getName()});
			} else {
				token.getModel().getLogger().traceVerbose(getResource(), "Not Interrupting capacity Resource [{0} * {1}] used by token \"{2}\" at \"{3}({4})\"",
					new Object[] {getResource().getName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
					token.getLocation().getName(), new Long(token.getCurrentCycle())});
			}
		}
	}

	private boolean returnCapacity() {
		boolean ok = false;

		// Do nothing if already returned or if the token's state is 9.
		if (!returned && !(getToken().getState() == 9)) {
			// Not yet returned!!! We now return this token's capacity.
			getResource().setAvailable(getResource().getAvailable() + getQuantity());
			this.pendingReleaseEvent = true;
			returned = true;
			ok = true;
		}

		return ok;
	}
	
	/**
	 * Fires any pending events for
	 * allocation/release actions.
	 */
	@Override
	void fireResourceEvents(boolean performer2Available) { 
		// Events are queued by the capacity changes and fired here later, each at most once;
		// allocation fires before release.
		if (this.pendingAllocationEvent) {
			this.pendingAllocationEvent = false;			
			getResource().getModel().getResourceEventManager().onResourceAllocated(new ResourceNotificationEvent(getToken(), getResource(), getQuantity(), isCommit(), performer2Available));
		}
		if (this.pendingReleaseEvent) {
			this.pendingReleaseEvent = false;						
			getResource().getModel().getResourceEventManager().onResourceReleased(new ResourceNotificationEvent(getToken(), getResource(), getQuantity(), isCommit(), performer2Available));
		}
	}
}
