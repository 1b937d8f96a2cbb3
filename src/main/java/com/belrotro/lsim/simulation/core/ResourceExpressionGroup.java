package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * An ordered group of resource expressions, combined by the subclass.
 */
public abstract class ResourceExpressionGroup extends ResourceExpression {

	/**
	 * Holds only ResourceExpression instances, kept in the order they were added; get() casts each
	 * back.
	 */
	private ArrayList expressions = new ArrayList();

	/**
	 * Appends an expression to the group.
	 * @param expression the expression to add
	 */
	public void add(ResourceExpression expression) {
		expressions.add(expression);
	}

	/**
	 * Gets the expression at an index.
	 * @param index the position, starting at zero
	 * @return the expression
	 */
	public ResourceExpression get(int index) {
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
		return (ResourceExpression) expressions.get(index);
	}

	/**
	 * Gets the number of expressions in the group.
	 * @return the size
	 */
	public int size() {
		return expressions.size();
	}
}
