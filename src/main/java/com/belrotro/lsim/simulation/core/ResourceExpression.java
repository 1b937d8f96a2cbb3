package com.belrotro.lsim.simulation.core;

/**
 * The base of the expressions a resource rule asks with. An expression takes what it asks for
 * from the rule's resources on behalf of a request's token.
 */
public abstract class ResourceExpression {

	/**
	 * Tries to take what this expression asks for. What is taken is added to allocated; on failure
	 * the rule rolls back everything added after its mark, so a failing expression may leave
	 * partial allocations behind.
	 * @param rule      the rule whose resource is searched for the named resources
	 * @param request   the request being served
	 * @param allocated the allocations of the request
	 * @return true if everything asked for was taken
	 */
	abstract boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated);
}
