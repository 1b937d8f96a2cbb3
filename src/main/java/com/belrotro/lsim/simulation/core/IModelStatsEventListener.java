package com.belrotro.lsim.simulation.core;

/**
 * Receives the changes of element statistics from the {@link ModelStatsEventManager}.
 */
public interface IModelStatsEventListener {

	/**
	 * Called when the statistics of an element changed because of a token.
	 */
	void onStatsChanged(Element element, Token token);
}
