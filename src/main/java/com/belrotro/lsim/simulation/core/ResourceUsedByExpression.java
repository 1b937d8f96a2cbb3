package com.belrotro.lsim.simulation.core;

/**
 * Asks for a quantity of a named resource that is used by the task and always returned when the
 * task ends; it never commits.
 */
public class ResourceUsedByExpression extends ResourceReferenceExpression {

	/**
	 * Creates the expression.
	 * @param name              the name of the resource
	 * @param quantityRequested the number of units used
	 */
	public ResourceUsedByExpression(String name, int quantityRequested) {
		// false makes the request non-committing, so the units are given back when the task ends.
		super(name, quantityRequested, false);
	}
}
