package com.belrotro.lsim.simulation.core;

/**
 * A resource reference whose quantity is an expression evaluated for each requesting token.
 */
public class ResourceReferenceDyamicQtyExpression extends ResourceReferenceExpression {

	private Expression quantityExpression;

	/**
	 * Creates a reference that does not commit.
	 * @param model the model owning the quantity expression
	 * @param name  the name of the resource
	 */
	public ResourceReferenceDyamicQtyExpression(Model model, String name) {
		this(model, name, false);
	}

	/**
	 * Creates a reference.
	 * @param model  the model owning the quantity expression
	 * @param name   the name of the resource
	 * @param commit true if the token keeps the units after the task
	 */
	public ResourceReferenceDyamicQtyExpression(Model model, String name, boolean commit) {
		// The fixed quantity passed up is 0, so getQuantityRequested() returns 0, while allocation
		// uses getQuantity(Token).
		super(name, 0, commit);
		quantityExpression = new Expression(model, "quantity");
	}

	/**
	 * Gets the expression giving the number of units asked for.
	 * @return the quantity expression
	 */
	public Expression getQuantityExpression() {
		return quantityExpression;
	}

	@Override
	int getQuantity(Token token) {
		// The cast truncates toward zero: 2.9 gives 2 and -0.5 gives 0. The expression is
		// evaluated again on every call.
		return (int) quantityExpression.evaluateDouble(token);
	}
}
