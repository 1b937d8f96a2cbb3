/*
 * Tracks the units of one resource, with a list of available units and a timeline of state
 * transitions. Units report each reported state change through onUnitTransition, which keeps the
 * available list and the resource's available count in step. reinitialize rebuilds the units,
 * sharing one activation target when the schedule has no flexitime, and clearUnits tears them down
 * first. Allocation takes units from the end of the available list.
 */
package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

class ResourcePool implements ElementVisitor {
  private ResourceUnit[] units;
  private final ArrayList availableUnits;
  private final Resource resource;
  private UnitTimeline timeline;
  private ActivationTarget target;

  ResourcePool(Resource resource) {
    this.resource = resource;
    setUnits(new ResourceUnit[0]);
    availableUnits = new ArrayList();
    timeline = new UnitTimeline(this);
  }

  Resource getResource() {
    return resource;
  }

  /**
   * Each pass reads the current last available unit and makes it busy. Its move from idle to busy
   * reaches onUnitTransition, which removes it from the list, so the next pass reads another unit.
   * The quantity must not exceed the available units.
   */
  ResourceUnit[] allocate(ResourceAllocated alloc) {
    ResourceUnit[] unitList = new ResourceUnit[alloc.getQuantity()];

    for (int i = 0; i < alloc.getQuantity(); i++) {
      ResourceUnit unit = (ResourceUnit) availableUnits.get(availableUnits.size() - 1);

      unit.setAllocation(alloc);
      unit.setState(ResourceUnit.BUSY);
      unitList[i] = unit;
    }
    return unitList;
  }

  void addCycle(TaskCycle timeline) {
    getTimeline().addCycle(timeline);
  }

  /**
   * Every calendar event is forwarded to each unit.
   */
  @Override
  public void visit(CalendarEventEntity entity) {
    for (int i = 0; i < getUnitCount(); i++) {
      getUnit(i).visit(entity);
    }
  }

  /**
   * Called after a unit's state changed, with the second argument holding the previous state. A
   * unit now idle is added and the count rises. A unit now busy or locked that was idle is removed
   * and the count falls, e.g. 3 becomes 2. Other transitions leave both unchanged.
   */
  void onUnitTransition(ResourceUnit unit, int to) {
    updateTimeline(unit.getState(), to);

    if (unit.getState() == ResourceUnit.IDLE) {
      availableUnits.add(unit);
      getResource().setAvailable(getResource().getAvailable() + 1);
    } else if (unit.getState() == ResourceUnit.BUSY) {
      if (to == ResourceUnit.IDLE) {
        getResource().setAvailable(getResource().getAvailable() - 1);
        availableUnits.remove(unit);
      }
    } else if (unit.getState() == ResourceUnit.LOCKED) {
      if (to == ResourceUnit.IDLE) {
        getResource().setAvailable(getResource().getAvailable() - 1);
        availableUnits.remove(unit);
      }
    }
  }

  protected void setUnits(ResourceUnit[] units) {
    this.units = units;
  }

  void onStateChange(int state) {
  }

  private void updateTimeline(int from, int to) {
    getTimeline().transition(from, to);
  }

  void removeCycle(TaskCycle timeline) {
    getTimeline().removeCycle(timeline);
  }

  /**
   * Busy units go back to idle, which returns them to the available list, and location-locked
   * units become locked. The allocation is cleared after the state change, so the report raised by
   * setState still carries the allocation's token.
   */
  void release(ResourceUnit[] unitList) {
    for (int i = 0; i < unitList.length; i++) {
      ResourceUnit unit = unitList[i];

      if (unit.getState() == ResourceUnit.BUSY) {
        unit.setState(ResourceUnit.IDLE);
      } else if (unit.getState() == ResourceUnit.LOCATION_LOCKED) {
        unit.setState(ResourceUnit.LOCKED);
      }
      unit.setAllocation(null);
    }
  }

  UnitTimeline getTimeline() {
    return timeline;
  }

  double getTotalTime(int state) {
    return getTimeline().getTotalTime(state);
  }

  protected ArrayList getActiveUnits() {
    return availableUnits;
  }

  double getDuration(int state) {
    return getTimeline().getDuration(state);
  }

  protected ActivationTarget getMonitor() {
    return target;
  }

  private ResourceUnit getUnit(int index) {
    return getUnits()[index];
  }

  protected ResourceUnit[] getUnits() {
    return units;
  }

  boolean isFlexitime() {
    return false;
  }

  /**
   * Clears the old units first. A shared target exists only when a schedule without flexitime is
   * set; otherwise it stays null and each unit creates its own.
   */
  void reinitialize() {
    clearUnits();
    target = null;
    if ((resource.getSchedule() != null) && (!resource.getSchedule().hasFlexitime())) {
      target = new ActivationTarget(resource, this);
      target.start();
    }
    setUnits(new ResourceUnit[resource.getQuantity()]);
    availableUnits.ensureCapacity(resource.getQuantity());
    getTimeline().start();

    ResourceUnit[] unitList = getUnits();

    for (int i = 0; i < resource.getQuantity(); i++) {
      ResourceUnit unit = new ResourceUnit(this, resource, target);

      unitList[i] = unit;
      // Added to the list before initialize, so a lock set there removes the unit again through
      // onUnitTransition.
      availableUnits.add(unit);
      unit.initialize();
    }
  }

  /**
   * Releases each unit, which stops only the targets those units own, then stops the shared
   * target.
   */
  void clearUnits() {
    getTimeline().stop();
    availableUnits.clear();

    for (int i = 0; i < getUnitCount(); i++) {
      getUnit(i).release();
    }
    setUnits(new ResourceUnit[0]);

    if (target != null) {
      target.stop();
    }
  }

  void finish() {
    for (int i = 0; i < getUnitCount(); i++) {
      getUnit(i).onIdle();
    }
    getTimeline().finish();
  }

  int[] getStates() {
    int[] stateList = new int[getUnitCount()];

    for (int i = 0; i < getUnitCount(); i++) {
      stateList[i] = getUnit(i).getState();
    }
    return stateList;
  }

  int getUnitCount() {
    return getUnits().length;
  }

  /**
   * Selects the units an allocation would take, the last available ones as allocate() takes
   * them, and links them to the allocation; their states and the pool are not changed.
   */
  ResourceUnit[] selectUnits(ResourceAllocated alloc) {
    ResourceUnit[] unitList = new ResourceUnit[alloc.getQuantity()];
    for (int i = 0; i < unitList.length; i++) {
      // Reads from the end without removing anything, so pick i is at size-1-i, matching the order
      // allocate() takes units.
      unitList[i] = (ResourceUnit) availableUnits.get(availableUnits.size() - 1 - i);
      unitList[i].setAllocation(alloc);
    }
    return unitList;
  }

  /**
   * Applies units selected before: each becomes busy.
   */
  void allocate(ResourceUnit[] unitList) {
    // Removal from the available list happens through each unit's transition report.
    for (int i = 0; i < unitList.length; i++) {
      unitList[i].setState(ResourceUnit.BUSY);
    }
  }
}
