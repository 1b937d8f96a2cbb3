package com.belrotro.lsim.simulation.core;

/**
 * Combines two resource expressions with a {@link ResourceOperatorType}: AND takes both, OR takes
 * the left one if it can be satisfied, otherwise the right one.
 */
public class ResourceBinaryExpression extends ResourceExpression {

	private ResourceExpression left;
	private int operator;
	private ResourceExpression right;

	/**
	 * Creates the expression.
	 * @param left     the left operand
	 * @param operator a {@link ResourceOperatorType} code
	 * @param right    the right operand
	 */
	public ResourceBinaryExpression(ResourceExpression left, int operator, ResourceExpression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/**
	 * Gets the left operand.
	 * @return the left expression
	 */
	public ResourceExpression getLeft() {
		return left;
	}

	/**
	 * Gets the operator.
	 * @return a {@link ResourceOperatorType} code
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * Gets the right operand.
	 * @return the right expression
	 */
	public ResourceExpression getRight() {
		return right;
	}

	@Override
	boolean allocate(ResourceRule rule, ResourceRequest request, ResourcesAllocated allocated) {
		if (operator == ResourceOperatorType.OR) {
			// The mark is taken before the left side runs, so a failed left side can be undone.
			// Without it, the right side's units would pile onto the left side's leftovers.
			int mark = allocated.mark();
			if (left.allocate(rule, request, allocated)) {
				return true;
			}
			allocated.rollback(mark);
			return right.allocate(rule, request, allocated);
		}
		// Any operator other than OR acts as AND. If the left side fails, the right side is never
		// tried. If the right side fails, the left side's units stay for the rule to roll back.
		return left.allocate(rule, request, allocated) && right.allocate(rule, request, allocated);
	}
}
