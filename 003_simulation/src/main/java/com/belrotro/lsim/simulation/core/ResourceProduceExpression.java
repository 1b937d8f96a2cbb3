package com.belrotro.lsim.simulation.core;

/**
 * Adds a quantity to a named resource's stock when the request is served; it never waits.
 */
public class ResourceProduceExpression extends ResourceExpression {

	private String name;
	private int quantity;

	/**
	 * Creates the expression.
	 * @param name     the name of the resource
	 * @param quantity the number of units produced by each token
	 */
	public ResourceProduceExpression(String name, int quantity) {
		this.name = name;
		this.quantity = quantity;
	}

	/**
	 * Gets the name of the produced resource.
	 * @return the resource name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the number of units produced by each token.
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		Resource target = rule.findResource(name);
		if (target == null) {
			return false;
		}
		// A negative allocation raises the stock; as a consumed allocation it is never given back,
		// but a rollback still undoes it.
		ResourceAllocated allocation = new ResourceAllocation(target, -quantity, request.getToken());
		allocation.setConsumed(true);
		allocated.take(allocation);
		return true;
	}
}
