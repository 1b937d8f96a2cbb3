package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.ArrayList;

/**
 * Runs a model until its statistics reach a steady state, then clears them. Two forms exist:
 * <ul>
 * <li>by interval: the model runs one calculation interval at a time; it is steady once the
 * average number of process instances in progress changes by less than
 * {@link #TOLERANCE} between two intervals. It stops at the warm-up limit (simulation time) or
 * after the maximum number of intervals (-1 for no limit).</li>
 * <li>by token types: the model runs until every given token type has created its maximum number
 * of tokens (or the given number, if 0 or more), which is the steady state.</li>
 * </ul>
 */
class WarmupAutoRunner {

	/** The largest relative change of the average number in progress taken as steady. */
	static final double TOLERANCE = 0.05;

	private final Model model;
	private double calculationInterval;
	private long warmupLimit;
	private long maxRuns;
	private ArrayList tokenTypes;
	private long maxNumberTokens;
	private boolean steadyState;

	/**
	 * Interval mode. tokenTypes stays null here, and that null is what makes run choose
	 * runByInterval.
	 */
	WarmupAutoRunner(Model model, double calculationInterval, long warmupLimit, long maxRuns) {
		this.model = model;
		this.calculationInterval = calculationInterval;
		this.warmupLimit = warmupLimit;
		this.maxRuns = maxRuns;
	}

	/**
	 * Token-type mode. A non-null list selects it, even an empty one. A maxNumberTokens below 0
	 * means each type's own maximum is used.
	 */
	WarmupAutoRunner(Model model, ArrayList tokenTypes, long maxNumberTokens) {
		this.model = model;
		this.tokenTypes = tokenTypes;
		this.maxNumberTokens = maxNumberTokens;
	}

	/** Returns true if the last run reached a steady state. */
	boolean isSteadyState() {
		return steadyState;
	}

	/**
	 * Runs the warm-up; when a steady state is reached the statistics are cleared.
	 */
	void run() throws SimulationException {
		Executive executive = model.getExecutive();
		// The executive is initialized on every call, before either mode runs.
		executive.initialize();
		// steadyState is overwritten on each run, so it only reflects the latest warm-up.
		steadyState = tokenTypes != null ? runByTokenTypes(executive) : runByInterval(executive);
		if (steadyState) {
			executive.resetStatistics();
		}
	}

	private boolean runByInterval(Executive executive) throws SimulationException {
		// -1 means no earlier interval yet. The first interval only sets the baseline, so steady
		// needs at least two intervals.
		double previous = -1;
		long runs = 0;
		// A calculation interval of 0 or less skips the loop, so the result is not steady and the
		// statistics are kept.
		while (calculationInterval > 0 && executive.getCurrentTime() < warmupLimit
				&& (maxRuns < 0 || runs < maxRuns)) {
			// The last interval is cut at the limit. For example, at time 90 with interval 25 and
			// limit 100, the executive runs to 100.
			double end = Math.min(executive.getCurrentTime() + calculationInterval, warmupLimit);
			executive.run(end);
			runs++;
			double current = averageNumberInProgress();
			// The test is relative to the previous average. For example, with previous 4.0 the
			// bound is 0.2, so a current value from 3.8 to 4.2 is steady. The 1e-9 floor keeps a
			// previous value of 0 from giving a zero bound.
			if (previous >= 0 && Math.abs(current - previous) <= TOLERANCE * Math.max(Math.abs(previous), 1e-9)) {
				return true;
			}
			previous = current;
		}
		return false;
	}

	/** Returns the sum of the average numbers in progress of the top level processes. */
	private double averageNumberInProgress() {
		ArrayList processes = model.getElements().filterFor(Process.class);
		double sum = 0;
		for (int i = 0; i < processes.size(); i++) {
			sum += ((Process)processes.get(i)).getAverageNumber();
		}
		return sum;
	}

	private boolean runByTokenTypes(Executive executive) throws SimulationException {
		while (!allCreated()) {
			if (!executive.step()) {
				// The executive has no more steps; the run is steady only if every type had
				// already reached its limit.
				return allCreated();
			}
		}
		return true;
	}

	private boolean allCreated() {
		for (int i = 0; i < tokenTypes.size(); i++) {
			TokenType type = (TokenType)tokenTypes.get(i);
			// With an empty maximum the limit is -1, and that type never counts as done. The
			// expression's value is truncated to a whole number, so 2.9 allows 2 tokens.
			long limit = maxNumberTokens >= 0 ? maxNumberTokens
					: (type.getMaxNumberOfTokens().isEmpty() ? -1 : (long)type.getMaxNumberOfTokens().evaluateDouble());
			// An empty type list passes this loop at once, so the warm-up counts as steady without
			// any step.
			if (limit < 0 || type.getNumberOfTokensCreated() < limit) {
				return false;
			}
		}
		return true;
	}
}
