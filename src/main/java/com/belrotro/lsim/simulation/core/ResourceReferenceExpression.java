package com.belrotro.lsim.simulation.core;

/**
 * Asks for a quantity of a named resource, found under the rule's resource. The units are taken
 * from the resource's pool, held while the task runs and returned when it ends, unless the reference commits them, in which case
 * the token keeps them and its next request for the same resource is served by them.
 */
public class ResourceReferenceExpression extends ResourceExpression {

	private String name;
	private int quantityRequested;
	private boolean commit;

	/**
	 * Creates a reference that does not commit.
	 * @param name              the name of the resource
	 * @param quantityRequested the number of units asked for
	 */
	public ResourceReferenceExpression(String name, int quantityRequested) {
		this(name, quantityRequested, false);
	}

	/**
	 * Creates a reference.
	 * @param name              the name of the resource
	 * @param quantityRequested the number of units asked for
	 * @param commit            true if the token keeps the units after the task
	 */
	public ResourceReferenceExpression(String name, int quantityRequested, boolean commit) {
		this.name = name;
		this.quantityRequested = quantityRequested;
		this.commit = commit;
	}

	/**
	 * Gets the name of the referenced resource.
	 * @return the resource name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the number of units asked for.
	 * @return the quantity
	 */
	public int getQuantityRequested() {
		return quantityRequested;
	}

	/**
	 * Tells whether the token keeps the units after the task.
	 * @return true if the units are committed
	 */
	public boolean isCommit() {
		return commit;
	}

	/** Gets the quantity asked for the given token. */
	int getQuantity(Token token) {
		// Subclasses override this to compute the quantity per token. Here it is always the fixed
		// request.
		return getQuantityRequested();
	}

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		Resource target = rule.findResource(getName());
		if (target == null) {
			return false;
		}
		// Evaluated once, so the committed claim, the search and the allocation all use the same
		// quantity.
		int quantity = getQuantity(request.getToken());
		// Units the token still holds under a commit serve the request again.
		if (allocated.claimCommitted(target, quantity, isCommit())) {
			return true;
		}
		// true also requires the pool to hold that many idle units.
		Resource source = findServing(target, quantity, true);
		if (source == null) {
			return false;
		}
		// The allocation goes to the serving resource found, which may be a sub-resource of
		// target.
		ResourceAllocated allocation = new ResourceUnitAllocation(source, quantity, request.getToken());
		allocation.setCommit(isCommit());
		allocated.take(allocation);
		return true;
	}

	/**
	 * Finds the resource that serves a quantity: a resource without sub-resources serves it when
	 * the quantity does not exceed its maximum and leaves at least its minimum available (and, for
	 * units, when its pool holds that many idle units); a parent is served by its first
	 * sub-resource (in priority order) that can.
	 */
	static Resource findServing(Resource resource, int quantity, boolean units) {
		if (resource.getElements().size() == 0) {
			// For example, maximum 5, minimum 1 and available 4: quantity 3 fits (4 - 3 = 1),
			// while quantity 4 does not (4 - 4 = 0 < 1).
			boolean fits = quantity <= resource.getMaximum()
					&& resource.getAvailable() - quantity >= resource.getMinimum()
					&& (!units || ResourceUnitAllocation.hasIdleUnits(resource, quantity));
			return fits ? resource : null;
		}
		Resource result = null;
		// Stops at the first sub-resource that serves. The result is null when none does,
		// including when the search reaches nested parents whose leaves all fail.
		for (int i = 0; result == null && i < resource.getElements().size(); i++) {
			result = findServing((Resource) resource.getElements().getAt(i), quantity, units);
		}
		return result;
	}
}
