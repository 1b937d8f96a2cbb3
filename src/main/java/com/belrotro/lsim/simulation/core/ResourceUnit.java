/*
 * Models one unit of a resource, holding one of four states and the allocation it serves. Calendar
 * events visited through the pool move it between working and locked states, suspending or
 * resuming the allocated token's task along the way. Every reported state change notifies the
 * resource's statistics and then the pool. The unit uses the pool's shared activation target when
 * given one; otherwise it creates and owns its own, and starts and stops only that one.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;

class ResourceUnit implements ElementVisitor {

  private ActivationTarget target;
  /**
   * True only when this unit created its target.
   */
  private boolean ownsTarget;

  private Resource resource;
  private ResourceAllocated allocator;
  private ResourcePool pool;

  /**
   * Starts as IDLE without going through setState, so no transition is reported.
   */
  private int state = 0; // one of IDLE, BUSY, LOCKED, LOCATION_LOCKED

  ResourceUnit(ResourcePool pool, Resource resource, ActivationTarget target) {
    this.pool = pool;
    this.resource = resource;
    this.target = target;
    if (this.target == null) {
      this.target = new ActivationTarget(resource, this);
      ownsTarget = true;
    }
  }

  void initialize() {
    // A unit whose schedule has entries starts LOCKED until a calendar event frees it.
    if ((resource.getSchedule() != null) && (resource.getSchedule().size() > 0)) {
      setState(ResourceUnit.LOCKED);
    }
    if (ownsTarget) {
      target.start();
    }
  }

  /**
   * Locks the unit whenever checkLocation returns true, which includes having no allocation.
   */
  void reevaluate() {
    if (checkLocation(true)) {
      setState(ResourceUnit.LOCKED);
    }
  }

  private void processEvent(CalendarEventEntity targetSensor) {
    int currentState = this.getState();
    CalendarEvent calendarEvent = targetSensor.getCalendarEvent();

    // Action 1 in unscheduled time locks the unit. If the allocated token's task refuses
    // suspension, the unit becomes LOCATION_LOCKED and stays with the token. In scheduled time,
    // LOCKED returns to IDLE, and LOCATION_LOCKED returns to BUSY and resumes the task.
    if (targetSensor.getAction() == 1) {
      if (calendarEvent.isUnScheduledTime()) {
        if (isAllowed()) {
          setState(ResourceUnit.LOCKED);
        } else {
          setState(ResourceUnit.LOCATION_LOCKED);
        }
      } else {
        if (currentState == ResourceUnit.LOCKED) {
          setState(ResourceUnit.IDLE);
        } else if (currentState == ResourceUnit.LOCATION_LOCKED) {
          setState(ResourceUnit.BUSY);
          this.releaseLocation();
        }
      }
    } else if (targetSensor.getAction() == 2) {
      // Action 2 frees the unit only in unscheduled time with the performer ready; in every other
      // case it locks as action 1 does. Other action values change nothing.
      if ((targetSensor.getCalendarEvent().isUnScheduledTime())
          && (targetSensor.isPerformerReady())) {
        if (currentState == ResourceUnit.LOCATION_LOCKED) {
          setState(ResourceUnit.BUSY);
          this.releaseLocation();
        } else if (currentState == ResourceUnit.LOCKED) {
          setState(ResourceUnit.IDLE);
        }
      } else {
        if (isAllowed()) {
          setState(ResourceUnit.LOCKED);
        } else {
          setState(ResourceUnit.LOCATION_LOCKED);
        }
      }
    }
  }

  /**
   * Returns true with no allocation or when the token is not at a TaskCommon; otherwise it returns
   * the task's suspendResource result.
   */
  private boolean checkLocation(boolean add) {
    if (allocator != null) {
      Token token = allocator.getToken();
      if (token.getLocation() instanceof TaskCommon) {
        return ((TaskCommon) token.getLocation()).suspendResource(resource, token);
      }
    }
    return true;
  }

  private boolean isAllowed() {
    return checkLocation(false);
  }

  private void releaseLocation() {
    if (allocator != null) {
      Token token = allocator.getToken();
      if (token.getLocation() instanceof TaskCommon) {
        ((TaskCommon) token.getLocation()).resumeResource(resource, token);
      }
    }
  }

  void release() {
    if (ownsTarget) {
      target.stop();
    }
  }

  void onIdle() {
  }

  /**
   * True while the unit is off duty but stays with a token whose work it interrupted.
   */
  boolean isHeldByInterruptedToken() {
    return state == LOCATION_LOCKED && allocator != null
        && allocator.getToken().getState() == TaskBase.INTERRUPTED;
  }

  void setAllocation(ResourceAllocated g) {
    allocator = g;
  }

  Resource getResource() {
    return resource;
  }

  int getState() {
    return this.state;
  }

  /**
   * Only a real change is reported. Statistics receive the allocation's token, or null, and then
   * the pool receives this unit and its previous state.
   */
  void setState(int state, boolean report) {
    int previous = this.state;
    this.state = state;

    if (report && previous != this.state) {
      resource.raiseStatsChanged(allocator != null
          ? allocator.getToken()
          : null,
          true);
      resource.getPool().onUnitTransition(this, previous);
    }
  }

  void setState(int state) {
    setState(state, true);
  }

  void addCycle(TaskCycle timeline) {
    pool.addCycle(timeline);
  }

  void removeCycle(TaskCycle timeline) {
    pool.removeCycle(timeline);
  }

  @Override
  public void visit(CalendarEventEntity entity) {
    processEvent(entity);
  }

  /**
   * The initial state 0 equals IDLE.
   */
  public static final int IDLE = 0;
  public static final int BUSY = 1;
  public static final int LOCKED = 2;
  public static final int LOCATION_LOCKED = 3;
}
