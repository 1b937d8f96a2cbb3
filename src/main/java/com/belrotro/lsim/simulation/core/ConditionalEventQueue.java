package com.belrotro.lsim.simulation.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The executive's queue of resource requests, grouped by plan: the rank (priority) of the
 * requests, highest first. Within a plan the requests are grouped by rule.
 */
class ConditionalEventQueue implements ExecutiveScheduler {

	/** Plan (Long rank) to ResourceRequestList, highest rank first. */
	private final TreeMap plans = new TreeMap(Collections.reverseOrder());
	private int count;

	@Override
	public void add(ConditionalEvent event) {
		// Only ResourceRequest events may be added; any other event fails this cast.
		ResourceRequest request = (ResourceRequest)event;
		// The rank must not change while the request is queued, because remove looks for the list
		// under the rank it reads at that time.
		Long plan = new Long(request.getPriority2());
		ResourceRequestList list = (ResourceRequestList)plans.get(plan);
		if (list == null) {
			list = new ResourceRequestList();
			plans.put(plan, list);
		}
		list.add(request);
		event.setQueued(true);
		count++;
	}

	@Override
	public void remove(ConditionalEvent event) {
		// Completed events are skipped, so count drops once per queued event, however often remove
		// is called.
		if (event.isCompleted()) {
			return;
		}
		ResourceRequest request = (ResourceRequest)event;
		Long plan = new Long(request.getPriority2());
		ResourceRequestList list = (ResourceRequestList)plans.get(plan);
		if (list != null) {
			list.remove(request);
			// Empty plans are dropped, so getRequests and iterator never see an empty list.
			if (list.size() == 0) {
				plans.remove(plan);
			}
		}
		event.setQueued(false);
		count--;
	}

	@Override
	public void removeRequest(ConditionalEvent event) {
		remove(event);
	}

	/** Returns the queued requests, highest plan first. */
	LinkedList getRequests() {
		LinkedList result = new LinkedList();
		for (Iterator i = plans.values().iterator(); i.hasNext();) {
			((ResourceRequestList)i.next()).collectInto(result);
		}
		return result;
	}

	/** Returns the number of queued requests; while any wait, the run goes on. */
	int getCommitCount() {
		return count;
	}

	/** Returns the plans as Map.Entry objects (Long plan, ResourceRequestList). */
	Iterator iterator() {
		return plans.entrySet().iterator();
	}

	/** Drops every request. */
	void clear() {
		// Only the lists are reset. The queued flags of their events are left as they are.
		for (Iterator i = plans.values().iterator(); i.hasNext();) {
			((ResourceRequestList)i.next()).reset();
		}
		plans.clear();
		count = 0;
	}
}
