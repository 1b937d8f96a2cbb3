package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * An abstract conditional event attached to an entity and handled by a scheduler
 */
abstract class ScheduledRequest extends ConditionalEvent {

  private long id;
  private boolean enabled;
  private final Entity entity;
  private ExecutiveScheduler handler;

  /**
   * A standard class constructor
   */
  ScheduledRequest(Entity entity,
                   ExecutiveScheduler scheduler,
                   long eventId) {
    // Remember the entity
    this.entity = entity;
    // Attach this event to the entity
    this.entity.setConditionalEvent(this);

    // Remember the event id
    this.id = eventId;

    // The conditional event starts enabled
    this.enabled = true;

    // Remember who the handler of the event is...
    this.handler = scheduler;
  }

    ScheduledRequest(Entity entity, ExecutiveScheduler scheduler) {
        // Draws the next conditional event id from the model.
        this(entity,scheduler,entity.getModel().getNextSimConditionalEventId());
    }
  /**
   * Returns our current entity
   */
  Entity getEntity() {
    return this.entity;
  }

  /**
   * Returns our unique ID
   */
  long getId() {
    return this.id;
  }

  /**
   * Returns the scheduler (handler)
   */
  ExecutiveScheduler getHandler() {
    return this.handler;
  }

  /**
   * Returns the next occurrence time
   */
  abstract long getNextOccurrenceTime();

  /**
   * Returns the maximum time for which the event is
   * allowed to occur
   */
  long getMaxTime() {
    // The int maximum widened to long, 2147483647, not Long.MAX_VALUE.
    return Integer.MAX_VALUE;
  }

  /**
   * Executes the event
   */
  abstract boolean execute() throws SimulationException;

  /**
   * Returns true if this object is enabled
   */
  boolean isEnabled() {
    return enabled;
  }

  /**
   * Updates the enabled status
   */
  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns true if the specific run needs to proceed
   */
  abstract boolean isReady();

  /**
   * Returns true if the conditional event has expired
   */
  abstract boolean isExpired();

  void detach() {
    // Null the event in the entity
    this.entity.setConditionalEvent((ScheduledRequest)null);
  }

}
