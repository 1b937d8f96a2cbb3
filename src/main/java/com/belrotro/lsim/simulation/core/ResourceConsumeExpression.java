package com.belrotro.lsim.simulation.core;

/**
 * Takes a quantity of a named resource for good: the request is served while the stock holds the
 * units, and they are removed from the stock when the task is done with the token (when it
 * releases its resources), never to be returned.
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
		// An unknown resource name fails the request without any search for a serving resource.
		Resource source = (target == null) ? null : ResourceReferenceExpression.findServing(target, quantity, false);
		if (source == null) {
			return false;
		}
		// The stock is not touched here; it changes only when the token releases its resources.
		allocated.take(new Consumption(source, quantity, request.getToken()));
		return true;
	}

	/**
	 * Units that change the stock for good once, when the token releases its resources: a
	 * positive quantity is taken out of the stock, a negative one added to it. Nothing is held
	 * before, so a rollback has nothing to give back.
	 */
	static class Consumption extends ResourceAllocated {
		private boolean applied;

		Consumption(Resource resource, int quantity, Token token) {
			super(resource, quantity, token);
			// Consumed units are never given back to the resource.
			setConsumed(true);
		}

		@Override
		void doRollback(boolean forceRollback) {
			// This guard changes the stock only once, even when both rollback and decommitRollback
			// run.
			if (!applied) {
				applied = true;
				// For example, available 10 and quantity 3 gives 7, while quantity -3 gives 13.
				// The result is not clamped, so available 2 and quantity 3 gives -1.
				getResource().setAvailable(getResource().getAvailable() - getQuantity());
			}
		}
	}
}
