/*
 * Tracks one token's claim on a quantity of a resource. The constructor picks units from the
 * resource's unit pool, but allocate() applies them to the pool at most once, and the savepoint
 * and rollback paths all go through it. Two pending flags record which resource events are owed;
 * sendNotificationIfAny sends and clears them, so no event goes out until that call. Cycle changes
 * are passed to every selected unit, and the trace methods log only at trace level 4.
 */
package com.belrotro.lsim.simulation.core;

/**
 * Knows how the resources are allocated
 *
 */
class ResourceAllocation2 extends ResourceAllocated {

    /**
     * Guards allocate(), so a repeated rollback or savepoint never applies the same units to the
     * pool twice.
     */
    private boolean allocated;
    /**
     * Chosen once in the constructor; allocate, addCycle and removeCycle all work on this same
     * array.
     */
    private ResourceUnit[] allocations;
    /**
     * Set when doRollback undoes a committed owner, and cleared when sendNotificationIfAny sends
     * the allocated event.
     */
    private boolean allocationNotifyPending;
    /**
     * Set by allocate() and cleared when sendNotificationIfAny sends the released event.
     */
    private boolean releaseNotifyPending;

    /**
     * Basic constructor
     */
    ResourceAllocation2(Resource rsrc, int quantity, Token token) {
        // Simply invoke super
        super(rsrc, quantity, token);
        // The units are only selected here; nothing is taken from the pool until allocate() runs.
        this.allocations = rsrc.getUnitPool().selectUnits(this);
        this.allocated = false;
        this.allocationNotifyPending = false;
        this.releaseNotifyPending = false;

        // Log the attempt to allocate...
        if (rsrc.getModel().getLogger().getTraceLevel() == 4) {
            // The quantity and token id are boxed because MessageFormat takes an Object array.
            rsrc.getModel().getLogger().traceVerbose(getResource(), "Potentially allocating [{0} * {1}] resource(s) by token \"{2}\" at \"{3}\"",
                    new Object[]{rsrc.getLoggableName(), new Integer(quantity), new Long(token.getUniqueId()), token.getLocation().getLoggableName()});
        }
    }

    @Override
    boolean rollbackSavepoint() {
        // Returns true only on the first application; a later call finds allocated set and returns
        // false without touching the pool.
        return allocate();
    } // rollbackSavepoint()

    @Override
    void rollback() {
        doRollback(false);
    } // rollback()

    /**
     * forceRollback lets a caller apply the allocation even when isCommit() is true; rollback()
     * passes false, so a committed allocation skips allocate() on that path.
     */
    @Override
    void doRollback(boolean forceRollback) {
        // Do we have a commited owner?
        if (hasCommittedOwner()) {
            // We need to undo the commit
            setCommittedOwner(false);
            // The next sendNotificationIfAny call reports an allocated event.
            allocationNotifyPending = true;
        }

        // Apply the rollbacks
        if (!isCommit() || forceRollback) {
            // Runs when the allocation is uncommitted or the caller forces it; allocate() still
            // makes this a no-op once the units are applied.
            allocate();
        }
    }

    /**
     * Partially rolls back (decommits) the resource allocation
    */
    @Override
    void decommitRollback() {
        // Logged before the calendar update, so the trace shows the token's cycle as it was when
        // interrupted.
        traceInterrupt(getToken());

        // A cycle of -1 means none is attached, so the else branch updates the calendar's current
        // cycle instead.
        if (getToken().getCurrentCycle() != -1) {
            getResource().getCalendar().updateCycle(getToken().getCurrentCycle());

        } else {
            // The "-1" value means there is no cycle attached
            getResource().getCalendar().updateCurrentCycle();
        }

        // Forced, so the units are applied whatever isCommit() returns.
        doRollback(true);
    }
    // decommitRollback()

    /**
     * Applies the allocations to the resource, once
     */
    private boolean allocate() {

        boolean result = false;
        if (!allocated) {
            // Apply allocation
            getResource().getUnitPool().allocate(allocations);

            // Mark allocations as pending release
            releaseNotifyPending = true;

            // Allocated now...
            allocated = true;

            // Only a first, real application reports true.
            result = true;
        }

        return result;
    }

    @Override
    void removeCycle(TaskCycle cycle) {
        // Each selected unit drops the cycle; with no units selected the loop does nothing.
        for (int i = 0; i < allocations.length; i++) {
            allocations[i].removeCycle(cycle);
        }
    }

    @Override
    void addCycle(TaskCycle cycle) {
        // The mirror of removeCycle, over the same units.
        for (int i = 0; i < allocations.length; i++) {
            allocations[i].addCycle(cycle);
        }
    }

    @Override
    void traceAssigning(Token token) {

        // Check to see if we need to provide additional debugging information
        if (token.getModel().getLogger().getTraceLevel() == 4) {
            // With no cycle (-1) the message leaves out the "({4})" suffix; otherwise the cycle
            // number is appended after the location.
            if (token.getCurrentCycle() == -1) {
                token.getModel().getLogger().traceVerbose(getResource(), "Assigning Resource [{0} * {1}] by token \"{2}\" at \"{3}\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName()});

            } else {
                token.getModel().getLogger().traceVerbose(getResource(), "Assigning Resource [{0} * {1}] by token \"{2}\" at \"{3}({4})\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
            }
        }

    } // traceAssigning()

    @Override
    void traceReleasing(Token token) {

        // Check to see if we need to provide additional debugging information
        if (token.getModel().getLogger().getTraceLevel() == 4) {
            // Same cycle rule as traceAssigning.
            if (token.getCurrentCycle() == -1) {
                token.getModel().getLogger().traceVerbose(getResource(), "Releasing Resource [{0} * {1}] by token \"{2}\" at \"{3}\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName()});

            } else {
                token.getModel().getLogger().traceVerbose(getResource(), "Releasing Resource [{0} * {1}] by token \"{2}\" at \"{3}({4})\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
            }
        }

    } // traceReleasing()

    @Override
    void traceNotReleasing(Token token) {

        // Check to see if we need to provide additional debugging information
        if (token.getModel().getLogger().getTraceLevel() == 4) {

            // Same cycle rule, for a committed allocation that is being kept rather than released.
            if (token.getCurrentCycle() == -1) {
                token.getModel().getLogger().traceVerbose(getResource(), "Not releasing committed Resource [{0} * {1}] by token \"{2}\" at \"{3}\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName()});

            } else {

                token.getModel().getLogger().traceVerbose(getResource(), "Not releasing committed releasing Resource [{0} * {1}] by token \"{2}\" at \"{3}({4})\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
            }
        }

    } // traceNotReleasing()

    private void traceInterrupt(Token token) {

        // Check to see if we need to provide additional debugging information
        if (token.getModel().getLogger().getTraceLevel() == 4) {
            // Same cycle rule as the other trace methods.
            if (token.getCurrentCycle() == -1) {
                token.getModel().getLogger().traceVerbose(getResource(), "Interrupting Resource [{0} * {1}] used by token \"{2}\" at \"{3}\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName()});

            } else {
                token.getModel().getLogger().traceVerbose(getResource(), "Interrupting Resource [{0} * {1}] used by token \"{2}\" at \"{3}({4})\"",
                        new Object[]{getResource().getLoggableName(), new Integer(getQuantity()), new Long(token.getUniqueId()),
                            token.getLocation().getLoggableName(), new Long(token.getCurrentCycle())});
            }
        }

    } // traceInterrupt()

    /**
     * Sends a notification if there are any pending
     */
    @Override
    void sendNotificationIfAny(boolean forceImmediateEvents) {


        // The two flags are checked independently, so one call can send both events, the allocated
        // one first.
        if (allocationNotifyPending) {
            // Cleared before notifying, so the same event is never sent again on a later call.
            allocationNotifyPending = false;

            // Confirm the allocation
            getResource().getModel().getResourceEventManager().notifyAllocated(
                new ResourceNotificationEvent(getToken(), getResource(),
                    getQuantity(), isCommit(), forceImmediateEvents));
        }

        if (releaseNotifyPending) {
            // Cleared before sending, in the same way as the allocation flag.
            releaseNotifyPending = false;

            getResource().getModel().getResourceEventManager().notifyReleased(
                new ResourceNotificationEvent(getToken(), getResource(),
                getQuantity(), isCommit(), forceImmediateEvents));
        }


    } // sendNotificationIfAny()

    @Override
    boolean releasesImmediately() {
        // Unconditional for this allocation type, whatever its commit state.
        return true;
    }
}
// class ResourceAllocation2
