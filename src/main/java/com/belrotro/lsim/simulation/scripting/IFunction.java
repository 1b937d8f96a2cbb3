package com.belrotro.lsim.simulation.scripting;

/**
 * A function that an expression can hold in place of a value or code, such as a random
 * distribution; each evaluation returns a new value.
 */
public interface IFunction {

	/**
	 * Computes the function's next value.
	 * @param context the evaluation context, which may be null
	 * @return the value
	 */
	double evaluate(ExpressionContext context);
}
