package com.belrotro.lsim.simulation.core;

/**
 * Units of a resource taken from its pool: the units turn busy when the allocation is made and
 * idle again when it is given back, and the resource's available count and state times follow
 * the units.
 */
class ResourceUnitAllocation extends ResourceAllocated {

	private ResourceUnit[] units;
	private boolean releaseEventPending;

	/** Takes the units; the pool must hold at least quantity idle units. */
	ResourceUnitAllocation(Resource resource, int quantity, Token token) {
		super(resource, quantity, token);
		// The pool hands out the units, so the allocation can give exactly those back.
		units = resource.getPool().allocate(this);
	}

	/** True if the resource's pool holds enough idle units for the quantity. */
	static boolean hasIdleUnits(Resource resource, int quantity) {
		// The comparison is >=, so a quantity of 0 is always satisfied.
		return resource.getPool().getActiveUnits().size() >= quantity;
	}

	@Override
	boolean tryReturn() {
		// After the first return, units is null. A second call does nothing and returns false, so
		// no second release event is queued.
		if (units == null) {
			return false;
		}
		getResource().getPool().release(units);
		units = null;
		setReleased(true);
		// The release is announced later, by fireResourceEvents.
		releaseEventPending = true;
		return true;
	}

	@Override
	void releaseResource(boolean propagate) {
		// A committed allocation is kept unless propagate is true.
		if (!isCommit() || propagate) {
			tryReturn();
		}
	}

	@Override
	void fireResourceEvents(boolean immediate) {
		if (releaseEventPending) {
			// The flag is cleared first, so each return is announced only once.
			releaseEventPending = false;
			getResource().getModel().getResourceEventManager().onResourceReleased(
					new ResourceNotificationEvent(getToken(), getResource(), getQuantity(), isCommit(), immediate));
		}
	}

	@Override
	void addCycle(TaskCycle cycle) {
		getResource().getPool().addCycle(cycle);
	}

	@Override
	void removeCycle(TaskCycle cycle) {
		getResource().getPool().removeCycle(cycle);
	}
}
