package com.belrotro.lsim.simulation.core;

/**
 * What a control did for one token: whether it missed, the damage reductions it achieved and
 * missed in this pass and accumulated over the token's passes, the damage involved and the
 * residual risk it took away.
 */
public class ControlTokenInfo {

	/**
	 * The token is fixed at construction. Every figure starts at 0 and the miss flag at false
	 * until a setter is called.
	 */
	private final Token token;
	private boolean miss;
	private double amountOfDamageReduction;
	private double amountOfMissedDamageReduction;
	private double accumulatedDamageReduction;
	private double accumulatedMissedDamageReduction;
	private double damageAmount;
	private double residualRiskReduction;

	ControlTokenInfo(Token token) {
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
	 * Tells whether the control missed the token.
	 * @return true for a miss
	 */
	public boolean isMiss() {
		return miss;
	}

	/**
	 * The setters are package-private, so only the simulation core writes the figures; other code
	 * can only read them.
	 */
	void setMiss(boolean miss) {
		this.miss = miss;
	}

	/**
	 * Gets the damage reduction achieved in this pass.
	 * @return the amount
	 */
	public double getAmountOfDamageReduction() {
		return amountOfDamageReduction;
	}

	void setAmountOfDamageReduction(double amount) {
		amountOfDamageReduction = amount;
	}

	/**
	 * Gets the damage reduction missed in this pass.
	 * @return the amount
	 */
	public double getAmountOfMissedDamageReduction() {
		return amountOfMissedDamageReduction;
	}

	void setAmountOfMissedDamageReduction(double amount) {
		amountOfMissedDamageReduction = amount;
	}

	/**
	 * Gets the damage reduction accumulated over the token's passes.
	 * @return the amount
	 */
	public double getAccumulatedDamageReduction() {
		return accumulatedDamageReduction;
	}

	/**
	 * The value is stored as given and not added to the previous one, so the caller passes the
	 * running total. For example, 3 then 5 over two passes is set as 3, then 8.
	 */
	void setAccumulatedDamageReduction(double amount) {
		accumulatedDamageReduction = amount;
	}

	/**
	 * Gets the damage reduction missed over the token's passes.
	 * @return the amount
	 */
	public double getAccumulatedMissedDamageReduction() {
		return accumulatedMissedDamageReduction;
	}

	void setAccumulatedMissedDamageReduction(double amount) {
		accumulatedMissedDamageReduction = amount;
	}

	/**
	 * Gets the damage involved; negative for damage another control missed.
	 * @return the amount
	 */
	public double getDamageAmount() {
		return damageAmount;
	}

	/**
	 * No sign check is made; a negative amount is kept as passed.
	 */
	void setDamageAmount(double amount) {
		damageAmount = amount;
	}

	/**
	 * Gets the residual risk the control took away.
	 * @return the amount
	 */
	public double getResidualRiskReduction() {
		return residualRiskReduction;
	}

	void setResidualRiskReduction(double amount) {
		residualRiskReduction = amount;
	}
}
