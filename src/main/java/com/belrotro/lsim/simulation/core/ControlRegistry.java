/*
 * Keeps at most one token-state link per control in each of three kinds: preventive, detective,
 * and corrective. Links are only added through the getOrCreate methods. Each of these searches its
 * own list by control equality and registers a new link only when none matches. The three lists
 * are created lazily on first access.
 */
package com.belrotro.lsim.simulation.core;

import java.util.LinkedList;
import java.util.ListIterator;

class ControlRegistry {
  /**
   * All three lists stay null until their getter first runs, so code in this class reads them only
   * through the getters.
   */
  private LinkedList primaryLinks;
  private LinkedList secondaryLinks;
  private LinkedList tertiaryLinks;

  private LinkedList getPrimaryLinks() {
    if (primaryLinks == null) {
      primaryLinks = new LinkedList();
    }
    return primaryLinks;
  }

  private LinkedList getSecondaryLinks() {
    if (secondaryLinks == null) {
      secondaryLinks = new LinkedList();
    }
    return secondaryLinks;
  }

  private LinkedList getTertiaryLinks() {
    if (tertiaryLinks == null) {
      tertiaryLinks = new LinkedList();
    }
    return tertiaryLinks;
  }

  /**
   * The list is chosen by runtime type, with detective tested first. Detective links go to the
   * secondary list, preventive links to the primary list, and anything else to the tertiary list.
   * The find methods cast their entries back to the matching type.
   */
  private void register(TokenControlTiming link) {
    if (link instanceof DetectiveTokenState) {
      getSecondaryLinks().add(link);
    } else if (link instanceof PreventiveTokenState) {
      getPrimaryLinks().add(link);
    } else {
      getTertiaryLinks().add(link);
    }
  }

  /**
   * Linear search using equals on each link's control. The first match wins, and null is returned
   * when the control has no link yet.
   */
  PreventiveTokenState findPrimary(Control control) {
    LinkedList linkList = getPrimaryLinks();
    PreventiveTokenState link;

    for (ListIterator entries = linkList.listIterator(); entries.hasNext();) {
      link = (PreventiveTokenState) entries.next();
      if (link.getControl().equals(control)) {
        return link;
      }
    }
    return null;
  }

  DetectiveTokenState findSecondary(Control control) {
    LinkedList linkList = getSecondaryLinks();
    DetectiveTokenState link;

    for (ListIterator entries = linkList.listIterator(); entries.hasNext();) {
      link = (DetectiveTokenState) entries.next();
      if (link.getControl().equals(control)) {
        return link;
      }
    }
    return null;
  }

  CorrectiveTokenState findTertiary(Control control) {
    LinkedList linkList = getTertiaryLinks();
    CorrectiveTokenState link;

    for (ListIterator entries = linkList.listIterator(); entries.hasNext();) {
      link = (CorrectiveTokenState) entries.next();
      if (link.getControl().equals(control)) {
        return link;
      }
    }
    return null;
  }

  /**
   * A new link gets its control set before it is registered, so later lookups by that control find
   * it. The get-or-create methods below follow the same order for their kinds.
   */
  PreventiveTokenState getOrCreatePrimary(Control control) {
    PreventiveTokenState link = findPrimary(control);

    if (link == null) {
      link = new PreventiveTokenState();
      link.setControl(control);
      register(link);
    }
    return link;
  }

  DetectiveTokenState getOrCreateSecondary(Control control) {
    DetectiveTokenState link = findSecondary(control);

    if (link == null) {
      link = new DetectiveTokenState();
      link.setControl(control);
      register(link);
    }
    return link;
  }

  CorrectiveTokenState getOrCreateTertiary(Control control) {
    CorrectiveTokenState link = findTertiary(control);

    if (link == null) {
      link = new CorrectiveTokenState();
      link.setControl(control);
      register(link);
    }
    return link;
  }
}
