package com.belrotro.lsim.simulation.core;

/**
 * The floating-point result that long arithmetic produces; the same as DoubleExpressionResult.
 */
class DoubleResult extends DoubleExpressionResult {

	DoubleResult(double value) {
		// The class adds no state or behaviour; it only gives the result its own type.
		super(value);
	}
}
