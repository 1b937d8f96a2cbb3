package com.belrotro.lsim.simulation.core;

/**
 * A group of alternatives: the first expression, in order, that can be satisfied is taken.
 */
public class ResourceExpressionORGroup extends ResourceExpressionGroup {

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		// One mark is taken before the loop, so every failed alternative is undone before the next
		// is tried.
		int mark = allocated.mark();
		for (int i = 0; i < size(); i++) {
			if (get(i).allocate(rule, request, allocated)) {
				return true;
			}
			allocated.rollback(mark);
		}
		// An empty group, or one where no alternative succeeds, fails with nothing taken.
		return false;
	}
}
