package com.belrotro.lsim.simulation.core;

/**
 * The state of a token at one control: when the control started and stopped timing the token,
 * whether the token's risk figures were adjusted since the control last looked, and the damage
 * reductions the control achieved and missed for the token. The time between start and stop ages
 * the state; subclasses may ignore the aging.
 */
abstract class TokenControlTiming {

	private Control control;
	private boolean started;
	private boolean stopped;
	private double startTime;
	private double age;
	private double legalAge;
	private boolean adjusted;
	private double accumulatedDamageReduction;
	private double accumulatedMissedDamageReduction;

	Control getControl() {
		return control;
	}

	void setControl(Control control) {
		this.control = control;
	}

	boolean isStarted() {
		return started;
	}

	boolean isStopped() {
		return stopped;
	}

	/** Starts timing at the given model time. */
	void start(double time) {
		started = true;
		// A second start replaces the start time, so the next stop measures only from the latest
		// start.
		startTime = time;
	}

	/** Stops timing at the given model time; the elapsed time ages the state. */
	void stop(double time) {
		stopped = true;
		// Both ages grow by the same elapsed time. Start 2.0 and stop 5.5 add 3.5 to each, unless
		// a subclass overrides an update method to ignore it.
		updateAge(time - startTime);
		updateLegalAge(time - startTime);
	}

	/** Adds to the time the token spent at the control. */
	protected void updateAge(double ageDelta) {
		// Ages add up over repeated start and stop pairs; nothing in this class sets them back to
		// zero.
		age += ageDelta;
	}

	/** Adds to the time that counts for the control's statistics. */
	protected void updateLegalAge(double legalDelta) {
		legalAge += legalDelta;
	}

	double getAge() {
		return age;
	}

	double getLegalAge() {
		return legalAge;
	}

	boolean isAdjusted() {
		return adjusted;
	}

	void setAdjusted(boolean adjusted) {
		this.adjusted = adjusted;
	}

	double getAccumulatedDamageReduction() {
		return accumulatedDamageReduction;
	}

	double getAccumulatedMissedDamageReduction() {
		return accumulatedMissedDamageReduction;
	}

	/** Adds to the damage reduction achieved for the token. */
	void addDamageReduction(double amount) {
		accumulatedDamageReduction += amount;
	}

	/** Adds to the damage reduction missed for the token. */
	void addMissedDamageReduction(double amount) {
		accumulatedMissedDamageReduction += amount;
	}

	/** Replaces the adjusted flag and both accumulated amounts. */
	void setAccumulated(boolean adjusted, double damageReduction, double missedDamageReduction) {
		// Unlike the add methods, this overwrites both amounts.
		this.adjusted = adjusted;
		accumulatedDamageReduction = damageReduction;
		accumulatedMissedDamageReduction = missedDamageReduction;
	}
}
