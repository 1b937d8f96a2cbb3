package com.belrotro.lsim.simulation.core;

/**
 * The state of a token at a preventive control: the damage of the occurrences the control
 * prevented (or failed to prevent) since the control last looked, and the residual risk it took
 * away. The state is adjusted once an occurrence was prevented.
 */
class PreventiveTokenState extends TokenControlTiming {

	private double damageAmount;
	private double residualRiskReduction;

	double getDamageAmount() {
		return damageAmount;
	}

	double getResidualRiskReduction() {
		return residualRiskReduction;
	}

	/** Records an occurrence the control prevented. */
	void recordPrevention(double damage) {
		setAdjusted(true);
		damageAmount += damage;
		// Prevented damage adds equally to the damage amount and to the residual risk reduction. A
		// miss adds to neither.
		residualRiskReduction += damage;
		addDamageReduction(damage);
	}

	/** Records an occurrence the control failed to prevent. */
	void recordMiss(double damage) {
		addMissedDamageReduction(damage);
	}

	/**
	 * Replaces the adjusted flag and the accumulated amounts, and clears the damage and residual
	 * risk recorded since the control last looked.
	 */
	void setState(boolean adjusted, double damageReduction, double missedDamageReduction) {
		// Replacing the accumulated state starts a new look: both since-last-look sums return to
		// zero.
		setAccumulated(adjusted, damageReduction, missedDamageReduction);
		damageAmount = 0.0;
		residualRiskReduction = 0.0;
	}
}
