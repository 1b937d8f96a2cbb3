package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

abstract class RiskEntryBase {

  // Duration properties at run time
  private Control m_FirstControl;
  private Control m_SecondControl;
  private Risk m_Risk;

  // The collection of current occurrences for the current item...
  private Occurrences m_Occurrences;

  private boolean m_Enabled = true;

  /**
   * A trivial constructor; the occurrences are created on demand
   */
  RiskEntryBase() {
    m_FirstControl = null;
    m_SecondControl = null;
    m_Risk = null;
    // The occurrence list is left null until first asked for.
    m_Occurrences = null;
  }

  /**
   * The getter property
   */
  Occurrences getOccurrences() {
    // Created on first use, so callers never get null.
    if (m_Occurrences == null) {
      m_Occurrences = new Occurrences();
    }
    return m_Occurrences;
  }

  /**
   * Returns true if the entry is enabled
   */
  boolean isEnabled() {
    return m_Enabled;
  }

  /**
   * Updates the enabled status for the entry
   */
  void setEnabled(boolean enabled) {
    m_Enabled = enabled;
  }

  /**
   * Returns the "first" control
   */
  Control getFirstControl() {
    return m_FirstControl;
  }

  /**
   * Updates the "first" control
   */
  void setFirstControl(Control control) {
    m_FirstControl = control;
  }

  /**
   * Returns the "second" control
   */
  Control getSecondControl() {
    return m_SecondControl;
  }

  /**
   * Updates the "second" control
   */
  void setSecondControl(Control control) {
    m_SecondControl = control;
  }

  /**
   * Returns the risk attached to the entry
   */
  Risk getRisk() {
    return m_Risk;
  }

  /**
   * Sets the risk to be attached to the entry
   */
  void setRisk(Risk risk) {
    m_Risk = risk;
  }

  /**
   * Defines an occurrence
   */
  static class Occurrence {
    private double m_Time;
    private double m_Amount;

    /**
     * Builds an occurrence
     */
    Occurrence(double time, double amount) {
      super();
      // Keep track of our stuff
      m_Time = time;
      m_Amount = amount;
    }

    /**
     * Returns the time when an occurrence will occur
     */
    double getTime() {
      return m_Time;
    }

    /**
     * Returns the amount of the event
     */
    double getAmount() {
      return m_Amount;
    }

    /**
     * Updates the amount for this occurrence
     */
    void setAmount(double amount) {
      m_Amount = amount;
    }
  }

  /**
   * Represents a list of occurrences
   */
  static class Occurrences {
    /**
     * Wraps an ArrayList in insertion order, with no sorting by time.
     */
    private ArrayList m_List;

    Occurrences() {
      m_List = new ArrayList();
    }

    /**
     * Clears all occurrences from the list
     */
    void clearAll() {
      m_List.clear();
    }

    /**
     * Returns the size of the list
     */
    int size() {
      return m_List.size();
    }

    /**
     * Returns the item at the specific list position
     */
    Occurrence get(int ndx) {
      return (Occurrence)m_List.get(ndx);
    }

    /**
     * Adds an element to the list
     */
    boolean add(Occurrence occurrence) {
      return m_List.add(occurrence);
    }

    /**
     * Attempts to remove an element from the list
     */
    boolean remove(Occurrence occurrence) {
      // Occurrence does not override equals, so this matches the same instance only.
      return m_List.remove(occurrence);
    }

    /**
     * A separate name from remove(Occurrence), so index and object removal cannot be mixed up.
     * Throws on an out-of-range index.
     */
    Occurrence removeAt(int ndx) {
      return (Occurrence)m_List.remove(ndx);
    }

    /**
     * Returns the index at which the specific object is at
     */
    int indexOf(Occurrence occurrence) {
      return m_List.indexOf(occurrence);
    }
  }
}
