package com.belrotro.lsim.simulation.core;

/**
 * Statistics for one control. A definition control reports the sums over its clones.
 */
class ControlStatsCollector implements Cloneable {

	private Control control;
	private ControlTokenCollection tokenCollection;
	private long effectiveControls;
	private long appliedEffectiveControls;
	private double preventedDamages;
	private double notPreventedDamages;
	private double damageReduction;
	private double missedDamageReduction;
	private boolean changed;

	ControlStatsCollector(Control control) {
		this.control = control;
		this.tokenCollection = new ControlTokenCollection(control);
	}

	ControlTokenCollection getTokenCollection() {
		return tokenCollection;
	}

	boolean isChanged() {
		return changed;
	}

	void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** Asks for the statistics to be reported again; the same as setChanged. */
	void setRefreshRequired(boolean value) {
		setChanged(value);
	}

	/** Counts a token for which the control was effective. */
	void incrementEffectiveControls() {
		effectiveControls++;
		setChanged(true);
	}

	void addPreventedDamage(double amount) {
		preventedDamages += amount;
		if (amount > 0) {
			// Only a positive amount is counted, and both addPreventedDamage and
			// addDamageReduction count into this figure. So it counts calls with damage, not
			// tokens. A zero or negative amount still changes the sum.
			appliedEffectiveControls++;
		}
		setChanged(true);
	}

	void addNotPreventedDamage(double amount) {
		notPreventedDamages += amount;
		setChanged(true);
	}

	void addDamageReduction(double amount) {
		damageReduction += amount;
		if (amount > 0) {
			appliedEffectiveControls++;
		}
		setChanged(true);
	}

	void addMissedDamageReduction(double amount) {
		missedDamageReduction += amount;
		setChanged(true);
	}

	/** The number of tokens for which the control was effective. */
	long getNumberOfEffectiveControls() {
		// The count goes through the double sum of total and is truncated back to long.
		return (long) total(0);
	}

	/** The number of times the effective control prevented or reduced some damage. */
	long getNumberOfAppliedEffectiveControls() {
		return (long) total(1);
	}

	double getTotalAmountOfPreventedDamages() {
		return total(2);
	}

	double getTotalAmountOfNotPreventedDamages() {
		return total(3);
	}

	double getTotalAmountOfDamageReduction() {
		return total(4);
	}

	double getTotalAmountOfMissedDamageReduction() {
		return total(5);
	}

	/** Gets one figure: summed over the clones for a definition, the own value otherwise. */
	private double total(int figure) {
		// A definition reports none of its own fields, only its clones' figures. A clone that is
		// itself a definition is summed over its own clones in the same way.
		if (!control.isDefinition()) {
			return own(figure);
		}
		double sum = 0;
		for (int i = 0; i < control.getClones().size(); i++) {
			sum += ((Control) control.getClones().get(i)).getStats().total(figure);
		}
		return sum;
	}

	private double own(int figure) {
		// Figures 0 to 5 match the getters above; any other index returns the missed damage
		// reduction.
		switch (figure) {
		case 0:
			return effectiveControls;
		case 1:
			return appliedEffectiveControls;
		case 2:
			return preventedDamages;
		case 3:
			return notPreventedDamages;
		case 4:
			return damageReduction;
		default:
			return missedDamageReduction;
		}
	}

	void resetStatistics() {
		effectiveControls = 0;
		appliedEffectiveControls = 0;
		preventedDamages = 0;
		notPreventedDamages = 0;
		damageReduction = 0;
		missedDamageReduction = 0;
		setChanged(true);
	}

	/** Copies the collector for a cloned control, with its own token collection and zero figures. */
	Object clone(Control newControl) throws CloneNotSupportedException {
		// super.clone copies the fields as they are, so the control and the token collection are
		// replaced to keep the copy from sharing them. Only the capacity carries over.
		ControlStatsCollector copy = (ControlStatsCollector) super.clone();
		copy.control = newControl;
		copy.tokenCollection = new ControlTokenCollection(newControl);
		copy.tokenCollection.setCapacity(tokenCollection.getCapacity());
		// Zeroing also marks the copy as changed, so it is reported once.
		copy.resetStatistics();
		return copy;
	}
}
