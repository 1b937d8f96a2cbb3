package com.belrotro.lsim.simulation.core;

/**
 * The figures a risk recorded for one token at one time.
 */
public class RiskTokenInfo {

	/**
	 * The token is fixed at construction. The other fields stay false or 0 unless a record method
	 * sets them.
	 */
	private final Token token;
	private boolean completed;
	private double time;
	/**
	 * Completed records store a duration here. Reduction records store the negative damage change.
	 */
	private double amount;
	private double extraAmount;
	/**
	 * Prevented records set only this amount and leave the damage amount at 0.
	 */
	private double amountOfPreventedDamages;
	private double amountOfDamageReduction;

	RiskTokenInfo(Token token) {
		this.token = token;
	}

	/**
	 * Gets the token.
	 * @return the token the figures belong to
	 */
	public Token getToken() {
		return token;
	}

	/**
	 * Tells whether the record closes an event.
	 * @return true for a completed event
	 */
	public boolean isCompleted() {
		return completed;
	}

	void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * Gets the model time of the record.
	 * @return the time
	 */
	public double getTime() {
		return time;
	}

	void setTime(double time) {
		this.time = time;
	}

	/**
	 * Gets the damage recorded (negative for a reduction of earlier damage).
	 * @return the amount of damages
	 */
	public double getAmountOfDamages() {
		// For a completed record this returns the duration given to recordEvent.
		return amount;
	}

	void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Gets the extra amount recorded with a completed event.
	 * @return the extra amount
	 */
	public double getExtraAmount() {
		return extraAmount;
	}

	void setExtraAmount(double extraAmount) {
		this.extraAmount = extraAmount;
	}

	/**
	 * Gets the damage prevented.
	 * @return the amount of prevented damages
	 */
	public double getAmountOfPreventedDamages() {
		return amountOfPreventedDamages;
	}

	void setAmountOfPreventedDamages(double amount) {
		this.amountOfPreventedDamages = amount;
	}

	/**
	 * Gets the damage reduced by a detective control.
	 * @return the amount of damage reduction
	 */
	public double getAmountOfDamageReduction() {
		return amountOfDamageReduction;
	}

	void setAmountOfDamageReduction(double amount) {
		this.amountOfDamageReduction = amount;
	}
}
