package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The allocations a token (or a pending request) holds. While a request is served, the
 * allocations and commit claims its expression makes are kept pending, so that a failing
 * expression can be rolled back to a mark and a succeeding one applied to the token.
 */
class ResourcesAllocated {

	/**
	 * Allocations currently held. Unlike resources, they are dropped when released.
	 */
	private ArrayList allocations = new ArrayList();
	/** Every resource allocated so far, kept after the allocation is released. */
	private LinkedHashSet resources = new LinkedHashSet();
	/** New ResourceAllocated objects and Claim objects of the request being served. */
	private ArrayList pending = new ArrayList();
	private boolean mergeDistinct;

	/** A held committed allocation taken over by a request, with the commit flag it gets. */
	private static class Claim {
		private final ResourceAllocated allocation;
		private final boolean commit;

		Claim(ResourceAllocated allocation, boolean commit) {
			this.allocation = allocation;
			this.commit = commit;
		}
	}

	int size() {
		return allocations.size();
	}

	ResourceAllocated get(int index) {
		return (ResourceAllocated) allocations.get(index);
	}

	/** Gets every resource this set has held, including released ones. */
	Collection getResources() {
		return resources;
	}

	/** True if an allocation of the resource is currently held. */
	boolean contains(Resource resource) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getResource() == resource) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds an allocation unless it is already held. After prepareMerge(true), an allocation of a
	 * resource already held is given back instead of being added.
	 */
	void addAllocation(ResourceAllocated allocation) {
		// The same allocation object is never held twice.
		if (allocations.contains(allocation)) {
			return;
		}
		// mergeDistinct stays set for every later add, applyPending included, until prepareMerge
		// is called again.
		if (mergeDistinct && contains(allocation.getResource())) {
			allocation.tryReturn();
			allocation.setReleased(true);
			return;
		}
		allocations.add(allocation);
		resources.add(allocation.getResource());
	}

	/**
	 * Prepares for merging another token's allocations.
	 * @param distinct true to give back incoming allocations of resources already held
	 */
	void prepareMerge(boolean distinct) {
		mergeDistinct = distinct;
	}

	/** Adds the allocations of another token. */
	void merge(Token other) {
		ResourcesAllocated source = other.getResourcesAllocated();
		// A token that shares this set would only add allocations already held, so it is skipped.
		if (source != this) {
			for (int i = 0; i < source.size(); i++) {
				addAllocation(source.get(i));
			}
		}
	}

	/** Adds the allocations of each token of a collection. */
	void addAll(Collection tokens) {
		for (Iterator it = tokens.iterator(); it.hasNext();) {
			merge((Token) it.next());
		}
	}

	/** Adds the allocations of each token of a collection. */
	void addTokens(Collection tokens) {
		addAll(tokens);
	}

	/**
	 * Gives back every allocation that is not committed, counts its completion on the resource and
	 * drops it; consumed (or produced) allocations take their units out of (or into) the stock
	 * now, as the task ends, for good. Committed allocations stay with the token.
	 */
	void release() {
		// The loop runs backwards because remove(i) shifts the later entries. Going down keeps the
		// indices still to be visited valid.
		for (int i = size() - 1; i >= 0; i--) {
			ResourceAllocated allocation = get(i);
			// Consumed allocations are dropped without being marked released, without a completion
			// count and without events.
			if (allocation.isConsumed()) {
				allocation.releaseResource(false);
				allocations.remove(i);
			} else if (!allocation.isCommit()) {
				allocation.releaseResource(false);
				allocation.setReleased(true);
				allocation.getResource().getStatistics().recordCompletion(allocation.getToken());
				allocations.remove(i);
				// Events fire only after the allocation is marked released and removed.
				allocation.fireResourceEvents(false);
			}
		}
	}

	/** Links every allocation to a task cycle that starts using it. */
	void startUsage(TaskCycle cycle) {
		for (int i = 0; i < size(); i++) {
			get(i).addCycle(cycle);
		}
	}

	/** Unlinks every allocation from a task cycle. */
	void stopUsage(TaskCycle cycle) {
		for (int i = 0; i < size(); i++) {
			get(i).removeCycle(cycle);
		}
	}

	/** Gets a mark to roll the pending changes back to. */
	int mark() {
		// A mark is the pending size. With a mark of 2 and five entries, rollback undoes entries
		// 4, 3 and 2.
		return pending.size();
	}

	/** Records a new allocation made for the request being served. */
	void take(ResourceAllocated allocation) {
		pending.add(allocation);
	}

	/**
	 * Lets a held committed allocation of the target resource (or of a resource below it) with at
	 * least the quantity serve the request, unless a pending claim already took it.
	 * @return true if such an allocation was found
	 */
	boolean claimCommitted(Resource target, int quantity, boolean commit) {
		for (int i = 0; i < size(); i++) {
			ResourceAllocated allocation = get(i);
			// Only a held, unreleased committed allocation that is large enough and not yet
			// claimed in this request qualifies. The first match in holding order wins.
			if (allocation.isCommit() && !allocation.isReleased() && allocation.getQuantity() >= quantity
					&& allocation.getResource().containsResource(target) && !isClaimed(allocation)) {
				// The claim's commit flag takes effect only in applyPending, so a rollback just
				// drops the claim.
				pending.add(new Claim(allocation, commit));
				return true;
			}
		}
		return false;
	}

	private boolean isClaimed(ResourceAllocated allocation) {
		for (int i = 0; i < pending.size(); i++) {
			Object change = pending.get(i);
			if ((change instanceof Claim) && ((Claim) change).allocation == allocation) {
				return true;
			}
		}
		return false;
	}

	/** Undoes the pending changes made after the mark, giving back new allocations. */
	void rollback(int mark) {
		// Entries are undone newest first. Claims changed nothing yet, so they are only discarded.
		for (int i = pending.size() - 1; i >= mark; i--) {
			Object change = pending.remove(i);
			if (change instanceof ResourceAllocated) {
				((ResourceAllocated) change).tryReturn();
			}
		}
	}

	/**
	 * Applies the pending changes: claims set their commit flag, and new allocations go to the
	 * holder; those that are not consumed count as a start on their resource and are announced to
	 * the resource event listeners.
	 * @param holder      the token's allocations
	 * @param immediately true if the request was served on its first attempt
	 */
	void applyPending(ResourcesAllocated holder, boolean immediately) {
		for (int i = 0; i < pending.size(); i++) {
			Object change = pending.get(i);
			if (change instanceof Claim) {
				((Claim) change).allocation.setCommit(((Claim) change).commit);
			} else {
				ResourceAllocated allocation = (ResourceAllocated) change;
				holder.addAllocation(allocation);
				// Consumed allocations get no recorded start and no announcement.
				if (!allocation.isConsumed()) {
					allocation.getResource().getStatistics().recordStart(allocation.getToken(), immediately);
					// The start is announced now, so the allocation has no start left to announce.
					allocation.setNewlyAllocated(false);
					allocation.getResource().getModel().getResourceEventManager().onResourceAllocated(
							new ResourceNotificationEvent(allocation.getToken(), allocation.getResource(),
									allocation.getQuantity(), allocation.isCommit(), false));
				}
			}
		}
		// Clearing lets the next request start again from mark 0.
		pending.clear();
	}
}
