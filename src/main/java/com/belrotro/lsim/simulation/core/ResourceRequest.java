/*
 * ResourceRequest keeps a token's blocked claim on resources under a rule so the scheduler can
 * retry it. Both factories attach the token's still-unreleased allocations, the delayed one also
 * passing a limit to the superclass. tryAllocate counts the attempt, clears succeeded and hands
 * the request to the rule; readiness comes from the guard, execute operates the request, and
 * releaseAll drops the allocations and removes it from the scheduler.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
* ResourceRequest is a ScheduledRequest representing a queued
* resource request for a Token.
*/
class ResourceRequest extends ScheduledRequest {
  private boolean succeeded;
  private int attempts;
  private final ResourceRule rule;
  private ResourcesAllocated allocated;

  private ResourceRequest(Token token, ExecutiveScheduler scheduler, ResourceRule rule) {
    super(token, scheduler);
    this.rule = rule;
  }

  private ResourceRequest(Token token, ExecutiveScheduler scheduler,
                          ResourceRule rule, long timeLimit) {
    super(token, scheduler, timeLimit);
    this.rule = rule;
  }

  static ResourceRequest newRequest(Token token, ResourceRule rule) {
    ResourceRequest request = new ResourceRequest(token, token.getModel().getExecutive().getScheduler(), rule);
    transferAllocated(token, request);
    return request;
  }

  static ResourceRequest newDelayedRequest(Token token, ResourceRule rule, int delayCycles) {
    ResourceRequest request = new ResourceRequest(token,
        token.getModel().getExecutive().getScheduler(), rule, delayCycles);
    transferAllocated(token, request);
    return request;
  }

  private static void transferAllocated(Token token, ResourceRequest request) {
    // Only allocations not yet released are carried over, into the set getAllocated creates on
    // first use.
    for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
      if(!token.getResourcesAllocated().get(i).isReleased())
        request.getAllocated().addAllocation(token.getResourcesAllocated().get(i));
    }
  }

  @Override
  long getPriority2() {
    // The cast needs the token to sit at a TaskCommon; elsewhere it throws ClassCastException.
    return getToken().getPriority() + ((TaskCommon) getToken().getLocation()).getPriority();
  }


  @Override
  long getCycleLimit() {
    // The limit comes from the token's link capacity only when the rule applies to it; otherwise
    // Integer.MAX_VALUE acts as no limit.
    if (rule.appliesTo(getToken().getLinkCapacity())) {
      LinkCapacity constraint =  getToken().getLinkCapacity();
      return constraint.getCycleLimit();
    }

    return Integer.MAX_VALUE;
  }

  ResourceRule getRule() {
    return rule;
  }

  @Override
  boolean tryAllocate() throws SimulationException {
    // Counting every call keeps isFirstAttempt true only during the first try, and clearing
    // succeeded stops an earlier result leaking into this one.
    attempts++;
    succeeded = false;
    return rule.allocate(this);
  }

  @Override
  boolean isSucceeded() {
    return succeeded;
  }

  void setSucceeded(boolean succeeded) {
    this.succeeded = succeeded;
  }

  @Override
  boolean isBlocking() {
    return true;
  }

  Token getToken() {
    return (Token) getOwner();
  }

  /** The entity the request is attached to: the requesting token. */
  Entity getOwner() {
    return getEntity();
  }

  boolean isFirstAttempt() {
    return attempts == 1;
  }

  ResourcesAllocated getAllocated() {
    if (allocated == null)
      allocated = new ResourcesAllocated();

    return allocated;
  }

  @Override
  void releaseAll() {
    super.releaseAll();

    // A later getAllocated call starts from a new empty set.
    allocated = null;

    getOwner().getModel().getExecutive().getScheduler().removeRequest(this);
  }

  /** Ready when the guard holds: the resources could be allocated. */
  @Override
  boolean isReady() {
    try {
      return evaluateGuard();
    } catch (SimulationException e) {
      // Wrapped unchecked because isReady declares no checked exception.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /** Completes the served request: it leaves the scheduler and its token is reactivated. */
  @Override
  boolean execute() throws SimulationException {
    operate();
    return true;
  }

  /** Expired once operated or withdrawn. */
  @Override
  boolean isExpired() {
    return isCompleted();
  }

  /** A waiting request may occur at any time, so its next occurrence is now. */
  @Override
  long getNextOccurrenceTime() {
    // The cast truncates, so a current time of 12.7 gives 12.
    return (long) getEntity().getModel().getCurrentTime();
  }
}
