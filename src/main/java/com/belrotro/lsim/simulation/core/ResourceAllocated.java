package com.belrotro.lsim.simulation.core;

/**
 * A quantity of one resource held by a token. Subclasses decide how the units are taken and
 * given back; two families of hooks exist, and each hook of the first family falls back to its
 * counterpart in the second: tryReturn to rollbackSavepoint, returnResource to rollback,
 * releaseResource to doRollback, fireResourceEvents to sendNotificationIfAny, traceAssigned to
 * traceAssigning and traceReleased to traceReleasing.
 */
abstract class ResourceAllocated {

	private final Resource resource;
	private final int quantity;
	private final Token token;
	private boolean commit;
	private boolean consumed;
	private boolean released;
	/**
	 * This starts true for every new allocation and stays true until a release clears it.
	 */
	private boolean newlyAllocated = true;
	private boolean committedOwner;

	ResourceAllocated(Resource resource, int quantity, Token token) {
		this.resource = resource;
		this.quantity = quantity;
		this.token = token;
	}

	/** Gets the resource the units belong to. */
	Resource getResource() {
		return resource;
	}

	/** Gets the number of units held. */
	int getQuantity() {
		return quantity;
	}

	/** Gets the token holding the units. */
	Token getToken() {
		return token;
	}

	/** True if the token keeps the units after the task. */
	boolean isCommit() {
		return commit;
	}

	void setCommit(boolean commit) {
		this.commit = commit;
	}

	/** True if the units are consumed (or produced) for good and never given back. */
	boolean isConsumed() {
		return consumed;
	}

	void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/** True once the units have been given back. */
	boolean isReleased() {
		return released;
	}

	void setReleased(boolean released) {
		this.released = released;
	}

	/** True until the allocation is first released. */
	boolean isNewlyAllocated() {
		return newlyAllocated;
	}

	void setNewlyAllocated(boolean newlyAllocated) {
		this.newlyAllocated = newlyAllocated;
	}

	/** True while a committing owner holds the units. */
	boolean hasCommittedOwner() {
		return committedOwner;
	}

	void setCommittedOwner(boolean committedOwner) {
		this.committedOwner = committedOwner;
	}

	/** Gives the units back at once; returns true if they were given back by this call. */
	boolean tryReturn() {
		// A subclass may override either tryReturn or rollbackSavepoint. Overriding tryReturn
		// skips rollbackSavepoint entirely.
		return rollbackSavepoint();
	}

	/** Gives the units back at the end of a task. */
	void returnResource() {
		rollback();
	}

	/** Gives back the units, committed ones only when propagate is true. */
	void releaseResource(boolean propagate) {
		doRollback(propagate);
	}

	/** Fires the pending allocation and release notifications. */
	void fireResourceEvents(boolean performer2Available) {
		sendNotificationIfAny(performer2Available);
	}

	void traceAssigned(Token token) {
		traceAssigning(token);
	}

	void traceReleased(Token token) {
		traceReleasing(token);
	}

	/** Traces that this usage does not interrupt the resource's capacity; nothing by default. */
	void traceCurrentNotInterrupting() {
	}

	/** Gives the units back at once; by default there is nothing to give back. */
	boolean rollbackSavepoint() {
		// Returning false tells callers that nothing was given back by this call.
		return false;
	}

	void rollback() {
		// The false flag keeps committed units held. Only decommitRollback or
		// releaseResource(true) forces their return.
		doRollback(false);
	}

	/** Gives the units back, committed ones only when forced; nothing by default. */
	void doRollback(boolean forceRollback) {
	}

	/** Gives back committed units when the resource is interrupted. */
	void decommitRollback() {
		// An interrupted resource must get its units back even from a committing token, so the
		// rollback is forced.
		doRollback(true);
	}

	/** Sends the pending notifications; none by default. */
	void sendNotificationIfAny(boolean forceImmediateEvents) {
	}

	/** Links the units to a task cycle that starts using them; nothing by default. */
	void addCycle(TaskCycle cycle) {
	}

	/** Unlinks the units from a task cycle; nothing by default. */
	void removeCycle(TaskCycle cycle) {
	}

	void traceAssigning(Token token) {
	}

	void traceReleasing(Token token) {
	}

	void traceNotReleasing(Token token) {
	}

	/** True if the units go back as soon as they are released. */
	boolean releasesImmediately() {
		// By default the units are not given back when released.
		return false;
	}
}
