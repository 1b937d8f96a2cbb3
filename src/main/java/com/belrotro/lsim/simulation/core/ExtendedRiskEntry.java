package com.belrotro.lsim.simulation.core;

/**
 * The occurrences of one risk on a token and the damage they still carry. The entry is adjusted
 * while it holds damage no detective control has reviewed; the effective detective control is the
 * entry's first control, the ineffective one its second.
 */
class ExtendedRiskEntry extends RiskEntryBase {

	private double damage;
	private boolean adjusted;
	private boolean reviewed;

	/** Gets the damage the occurrences still carry. */
	double getDamage() {
		return damage;
	}

	/** Adds to the damage; a negative amount reduces it. */
	void addDamage(double amount) {
		// Nothing bounds the sum, so repeated reductions can leave the damage below zero.
		damage += amount;
	}

	/** True if the risk occurred for the token. */
	boolean hasEffect() {
		// Goes by the occurrences alone: an entry whose damage is back to zero still has an
		// effect.
		return getOccurrences().size() > 0;
	}

	boolean isAdjusted() {
		return adjusted;
	}

	void setAdjusted(boolean adjusted) {
		this.adjusted = adjusted;
	}

	boolean isReviewed() {
		return reviewed;
	}

	void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}

	void setEffectiveControl(Control control) {
		// The effective detective control is stored in the base class's first control slot.
		setFirstControl(control);
	}

	void setIneffectiveControl(Control control) {
		// The ineffective detective control is stored in the base class's second control slot.
		setSecondControl(control);
	}
}
