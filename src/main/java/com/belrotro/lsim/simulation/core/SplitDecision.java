package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * A routing rule of a split junction: it chooses the outgoing flows of each arriving token.
 * <p>
 * Implementations name their steps differently (selectFlows or route to choose; finish, cleanup,
 * checkStability or notifyIfWrapped after a choice), so each name defaults to the others: an
 * implementation overrides one of selectFlows and route, and any of the after-choice steps.
 */
interface SplitDecision {

	/**
	 * Prepares the decision before the simulation runs.
	 */
	void initialize() throws SimulationException;

	/**
	 * Returns the flows the token takes; an empty collection means none.
	 */
	default SequenceFlows selectFlows(Token token) {
		// The defaults call each other, so an implementation must override selectFlows or route to
		// avoid endless recursion.
		return route(token);
	}

	/**
	 * Same as selectFlows.
	 */
	default SequenceFlows route(Token token) {
		return selectFlows(token);
	}

	/**
	 * Same as selectFlows.
	 */
	default SequenceFlows determineFlows(Token token) {
		// Another name for selectFlows; overriding it alone does not change selectFlows or route.
		return selectFlows(token);
	}

	/**
	 * Reports stable routing once enough choices were made.
	 */
	default void checkStability() {
	}

	/**
	 * Reports when the number stream behind the choices has wrapped.
	 */
	default void notifyIfWrapped() {
	}

	/**
	 * Releases what one choice used.
	 */
	default void cleanup() {
	}

	/**
	 * Ends one choice.
	 */
	default void finish() {
	}

	/**
	 * Runs the after-choice steps, once the token has been routed.
	 */
	default void endDecision() {
		// Order: stability check, wrap notice, cleanup, finish; later steps may rely on the
		// earlier ones having run.
		checkStability();
		notifyIfWrapped();
		cleanup();
		finish();
	}

	/**
	 * Same as endDecision.
	 */
	default void finishDecision() {
		// Another name for endDecision; overriding it does not change what endDecision runs.
		endDecision();
	}
}
