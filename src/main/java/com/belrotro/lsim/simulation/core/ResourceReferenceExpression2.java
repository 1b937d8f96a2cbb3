package com.belrotro.lsim.simulation.core;

/**
 * A resource reference that also records its commit strategy (see {@link ResourceCommitStrategy}):
 * created without a commit flag it follows the default strategy and releases the units after the
 * task; created with one, the flag decides.
 */
public class ResourceReferenceExpression2 extends ResourceReferenceExpression {

	private int commitStrategy;

	/**
	 * Creates a reference with the default commit strategy.
	 * @param name              the name of the resource
	 * @param quantityRequested the number of units asked for
	 */
	public ResourceReferenceExpression2(String name, int quantityRequested) {
		// Passes commit false, which matches the default strategy of releasing the units after the
		// task.
		super(name, quantityRequested, false);
		commitStrategy = ResourceCommitStrategy.DEFAULT;
	}

	/**
	 * Creates a reference whose commit flag is given explicitly.
	 * @param name              the name of the resource
	 * @param quantityRequested the number of units asked for
	 * @param commit            true if the token keeps the units after the task
	 */
	public ResourceReferenceExpression2(String name, int quantityRequested, boolean commit) {
		super(name, quantityRequested, commit);
		// EXPLICIT is recorded even when commit is false, so the strategy tells how the flag was
		// given, not what it is.
		commitStrategy = ResourceCommitStrategy.EXPLICIT;
	}

	/**
	 * Gets the commit strategy.
	 * @return a {@link ResourceCommitStrategy} code
	 */
	public int getCommitStrategy() {
		return commitStrategy;
	}
}
