package com.belrotro.lsim.simulation.core;

/**
 * What preventive controls did about one risk for a token: the control that was effective with
 * the occurrence reduction it grants, and the control that was not with the reduction it missed.
 * The effective control is the entry's first control, the ineffective one its second.
 */
class RiskControlEffect extends RiskEntryBase {

	private double occurrenceReduction;
	private double missedOccurrenceReduction;

	Control getEffectiveControl() {
		return getFirstControl();
	}

	void setEffectiveControl(Control control) {
		setFirstControl(control);
	}

	Control getIneffectiveControl() {
		return getSecondControl();
	}

	void setIneffectiveControl(Control control) {
		setSecondControl(control);
	}

	/** Gets the probability, between 0 and 1, that an occurrence of the risk is prevented. */
	double getOccurrenceReduction() {
		return occurrenceReduction;
	}

	void setOccurrenceReduction(double reduction) {
		occurrenceReduction = reduction;
	}

	double getMissedOccurrenceReduction() {
		return missedOccurrenceReduction;
	}

	void setMissedOccurrenceReduction(double reduction) {
		missedOccurrenceReduction = reduction;
	}

	/** True if the reduction is at least the one granted so far, so the strongest control wins. */
	boolean acceptReduction(double reduction) {
		// Ties are accepted, so a later control with an equal reduction replaces the earlier one.
		// With no effective control set, any reduction is accepted, even 0.
		return (getEffectiveControl() == null) || (reduction >= occurrenceReduction);
	}

	/** True if the missed reduction is at least the one recorded so far. */
	boolean acceptMissedReduction(double reduction) {
		// The same rule as acceptReduction, applied to the ineffective control.
		return (getIneffectiveControl() == null) || (reduction >= missedOccurrenceReduction);
	}
}
