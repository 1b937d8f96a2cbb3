package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A risk that may occur when a token passes a task holding it. Each pass occurs with the
 * probability of {@link #getOccurrence()} and causes the damage of {@link #getDamageAmount()}. A
 * preventive control with an effect on the risk may prevent the occurrence; detective controls
 * later reduce the damage recorded on the token.
 */
public class Risk extends Symbol implements IElementContainer {

	private Elements elements = new Elements();
	private Expression occurrence = new Expression(this, "occurrence", 0.0);
	private Expression damageAmount = new Expression(this, "damageAmount", 0.0);
	private RiskStatsCollector stats = new RiskStatsCollector(this);

	/**
	 * Creates a risk.
	 * @param container the container of the risk
	 * @param name      the name of the risk
	 * @throws NameAlreadyExistException if the container already holds an element of that name
	 */
	public Risk(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "";
	}

	/**
	 * Gets the probability, between 0 and 1, that the risk occurs when a token passes.
	 * @return the occurrence expression
	 */
	public Expression getOccurrence() {
		return occurrence;
	}

	/**
	 * Gets the damage of one occurrence.
	 * @return the damage amount expression
	 */
	public Expression getDamageAmount() {
		return damageAmount;
	}

	RiskStatsCollector getStats() {
		return stats;
	}

	/**
	 * Gets the latest tokens for which the risk recorded figures.
	 * @return the token collection
	 */
	public RiskTokenCollection getTokenCollection() {
		return stats.getTokenCollection();
	}

	/**
	 * Decides whether the risk occurs for a token passing a task, and records the occurrence or its
	 * prevention on the token and in the statistics. Called by the task for each of its risks.
	 * @param token the passing token
	 */
	void evaluate(Token token) {
		// The risk occurs only when the draw is below the evaluated occurrence. A NaN occurrence
		// makes the comparison false, so the method returns without recording anything or raising
		// an event.
		if (!(occurrence.getNumberStream().next() < occurrence.evaluateDouble(token))) {
			return;
		}
		// The damage is evaluated once, so every total and record below gets the same number.
		double damage = damageAmount.evaluateDouble(token);
		RiskControlEffect effect = token.getRiskRecords().findEffect(this);
		// With no effect recorded on the token there is no preventing control, and the else branch
		// runs.
		Control preventing = (effect == null) ? null : effect.getEffectiveControl();
		// Damage counts gross; prevented damage is taken off again in the net total.
		stats.addDamage(damage);
		// The second draw is taken only when a preventing control exists. Adding or removing
		// controls therefore shifts later draws from the stream. With a reduction of 0.8, a draw
		// of 0.5 prevents the occurrence.
		if ((preventing != null) && (occurrence.getNumberStream().next() < effect.getOccurrenceReduction())) {
			stats.incrementInterruptionCount();
			stats.addPreventedDamage(damage);
			stats.recordPreventedDamage(token, damage);
			token.getRiskSummary().addPreventedOccurrences(1);
			token.getRiskSummary().addPreventedDamages(damage);
			preventing.addPreventedDamage(token, damage);
			token.getControlStates().getPreventiveState(preventing).recordPrevention(damage);
		} else {
			stats.incrementStartCount();
			stats.recordDamage(token, damage);
			token.getRiskSummary().addOccurrences(1);
			token.getRiskSummary().addDamages(damage);
			token.getRiskSummary().addResidualRisk(damage);
			// The ineffective control is charged with the miss only when the occurrence was not
			// prevented.
			if ((effect != null) && (effect.getIneffectiveControl() != null)) {
				effect.getIneffectiveControl().addMissedDamage(token, damage);
				token.getControlStates().getPreventiveState(effect.getIneffectiveControl()).recordMiss(damage);
			}
			ExtendedRiskEntry entry = token.getRiskRecords().findEntry(this);
			// Each token gets one entry per risk. Later occurrences on the same token are appended
			// to it.
			if (entry == null) {
				entry = new ExtendedRiskEntry();
				entry.setRisk(this);
				token.getRiskRecords().putEntry(this, entry);
			}
			entry.getOccurrences().add(new RiskEntryBase.Occurrence(getModel().getCurrentTime(), damage));
			entry.addDamage(damage);
			entry.setAdjusted(true);
		}
		// Every branch above changes the statistics, so this call raises the event whenever the
		// risk occurred.
		notifyStatsChanged(token);
	}

	/** Counts an occurrence detected by an effective detective control. */
	void complete() {
		// This only marks the statistics modified. The change is announced at the next
		// notifyStatsChanged.
		stats.incrementCompletionCount();
	}

	/** Raises the statistics changed event if the statistics changed since the last call. */
	void notifyStatsChanged(Token token) {
		if (stats.isModified()) {
			raiseStatsChanged(token, true);
			stats.setModified(false);
		}
	}

	/**
	 * Gets the number of occurrences that were not prevented.
	 * @return the number of occurrences
	 */
	public long getNumberOfOccurrences() {
		return stats.getStartCount();
	}

	/**
	 * Gets the number of occurrences prevented by preventive controls.
	 * @return the number of prevented occurrences
	 */
	public long getNumberOfPreventedOccurrences() {
		return stats.getInterruptionCount();
	}

	/**
	 * Gets the number of occurrences detected by detective controls.
	 * @return the number of detected occurrences
	 */
	public long getNumberOfDetectedOccurrences() {
		return stats.getCompletionCount();
	}

	/**
	 * Gets the total damage of the occurrences, less prevented damage and damage reductions.
	 * @return the total amount of damages
	 */
	public double getTotalAmountOfDamages() {
		return stats.getNetDamages();
	}

	/**
	 * Gets the total damage prevented by preventive controls.
	 * @return the total amount of prevented damages
	 */
	public double getTotalAmountOfPreventedDamages() {
		return stats.getPreventedDamages();
	}

	/**
	 * Gets the total damage reduced by detective controls.
	 * @return the total amount of damage reduction
	 */
	public double getTotalAmountOfDamageReduction() {
		return stats.getReserved();
	}

	@Override
	public Elements getElements() {
		return elements;
	}

	@Override
	public IElementContainer getParentContainer() {
		return getContainer();
	}

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		getElements().resetStatistics();
		// Resetting the collector sets its modified flag, so the next notifyStatsChanged raises an
		// event.
		stats.reset();
	}

	@Override
	protected void reset() {
		super.reset();
		getElements().reset();
	}

	@Override
	protected Object clone(IElementContainer targetContainer, String newName) throws CloneNotSupportedException {
		Risk clone = (Risk) super.clone(targetContainer, newName);
		clone.occurrence = (Expression) occurrence.clone(clone);
		clone.damageAmount = (Expression) damageAmount.clone(clone);
		// The clone starts with the source's counter values but gets its own empty token
		// collection.
		clone.stats = (RiskStatsCollector) stats.copyFor(clone);
		clone.elements = new Elements();
		// Children are cloned in creation order, each into the clone under its own name.
		Elements toClone = Elements.sortByCreateOrder(elements);
		for (int i = 0; i < toClone.size(); i++) {
			Element element = toClone.getAt(i);
			element.clone(clone, element.getName());
		}
		return clone;
	}
}
