package com.belrotro.lsim.simulation.core;

/**
 * Adds a quantity to a named resource's stock when the task is done with the token (when it
 * releases its resources); it never waits.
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
		// An unknown name makes the expression fail, so an enclosing OR group can try its next
		// alternative.
		Resource target = rule.findResource(name);
		if (target == null) {
			return false;
		}
		// A negative consumption raises the stock for good when the token releases its resources.
		allocated.take(new ResourceConsumeExpression.Consumption(target, -quantity, request.getToken()));
		// Once the resource is found this always succeeds; producing never waits for stock.
		return true;
	}
}
