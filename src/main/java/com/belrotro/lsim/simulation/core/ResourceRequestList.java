/*
 * Groups resource requests by rule equality, with one entry per distinct rule kept in insertion
 * order. Entries are created on demand and dropped once their last request is removed. size and
 * iteration run over the groups, not over the individual requests.
 */
package com.belrotro.lsim.simulation.core;

import java.util.Iterator;
import java.util.LinkedList;

class ResourceRequestList implements Iterable {
  private LinkedList groups;

  ResourceRequestList() {
    groups = new LinkedList();
  }

  void add(ResourceRequest request) {
    findOrCreateGroup(request.getRule()).add(request);
  }

  /**
   * The lookup is get-or-create, so an unseen rule gets a group that is dropped again if it holds
   * no requests afterwards.
   */
  void remove(ResourceRequest request) {
    ResourceRequestEntry entry =
        findOrCreateGroup(request.getRule());
    entry.remove(request);
    if (!entry.hasRequests()) {
      groups.remove(entry);
    }
  }

  void collectInto(LinkedList result) {
    for (ResourceRequestEntry entry
        : (LinkedList<ResourceRequestEntry>) groups) {
      entry.collectInto(result);
    }
  }

  /**
   * Every entry is reset before the groups are discarded.
   */
  void reset() {
    for (ResourceRequestEntry entry
        : (LinkedList<ResourceRequestEntry>) groups) {
      entry.reset();
    }
    groups.clear();

  }

  int size() {
    return groups.size();
  }

  private ResourceRequestEntry findOrCreateGroup(ResourceRule rule) {
    Iterator iterator = groups.listIterator();
    ResourceRequestEntry entry = null;

    while (iterator.hasNext()) {
      ResourceRequestEntry current = (ResourceRequestEntry) iterator.next();
      if (sameRule(rule, current.getRule())) {
        entry = current;
        break;
      }
    }

    if (entry == null) {
      entry = new ResourceRequestEntry(rule);
      groups.add(entry);
    }
    return entry;
  }

  /**
   * Compared with equals on the first rule, so that rule must not be null.
   */
  private static boolean sameRule(ResourceRule a, ResourceRule b) {
    return (a.equals(b));
  }

  @Override
  public Iterator iterator() {
    return groups.listIterator();
  }
}
