package com.belrotro.lsim.simulation.core;

/**
 * Takes a quantity of a named resource for good: the units are removed from the stock when the
 * request is served and never returned.
 */
public class ResourceConsumeExpression extends ResourceExpression {

	private String name;
	private int quantity;

	/**
	 * Creates the expression.
	 * @param name     the name of the resource
	 * @param quantity the number of units consumed by each token
	 */
	public ResourceConsumeExpression(String name, int quantity) {
		this.name = name;
		this.quantity = quantity;
	}

	/**
	 * Gets the name of the consumed resource.
	 * @return the resource name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the number of units consumed by each token.
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		Resource target = rule.findResource(name);
		Resource source = (target == null) ? null : ResourceReferenceExpression.findServing(target, quantity, false);
		if (source == null) {
			return false;
		}
		ResourceAllocated allocation = new ResourceAllocation(source, quantity, request.getToken());
		allocation.setConsumed(true);
		allocated.take(allocation);
		return true;
	}
}
