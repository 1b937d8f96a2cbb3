package com.belrotro.lsim.simulation.core;

/**
 * A group whose expressions must all be satisfied together.
 */
public class ResourceExpressionANDGroup extends ResourceExpressionGroup {

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		for (int i = 0; i < size(); i++) {
			// The loop stops at the first failure and leaves earlier allocations for the rule to
			// roll back. An empty group succeeds.
			if (!get(i).allocate(rule, request, allocated)) {
				return false;
			}
		}
		return true;
	}
}
