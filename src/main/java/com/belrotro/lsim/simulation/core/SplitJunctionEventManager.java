package com.belrotro.lsim.simulation.core;

import java.text.MessageFormat;

/**
 * Reports the progress of a split junction: token arrival, the flows chosen, completion, and the
 * stability of its probabilistic routing. Each report is traced at verbose trace level (4).
 */
public final class SplitJunctionEventManager {
	private final SplitJunction junction;

	SplitJunctionEventManager(SplitJunction junction) {
		this.junction = junction;
	}

	private void trace(String pattern, Object[] args) {
		Logger logger = junction.getModel().getLogger();
		// Level is tested first so messages below level 4 are never formatted.
		if (logger.getTraceLevel() >= 4) {
			logger.traceVerbose(junction, MessageFormat.format(pattern, args));
		}
	}

	private static Object id(Token token) {
		// Ids pass through MessageFormat as numbers, so large ids are shown with locale digit
		// grouping, e.g. 12345 as "12,345".
		return new Long(token.getUniqueId());
	}

	void fireTokenArrived(Token token) {
		// Argument order is name then id, while the text shows {1} before {0}.
		trace("Token \"{1}\" arrived at split \"{0}\".", new Object[] { junction.getLoggableName(), id(token) });
	}

	void fireFlowsDetermined(Token token, SequenceFlows flows) {
		trace("Split \"{0}\" routes token \"{1}\" on {2} flow(s).",
				new Object[] { junction.getLoggableName(), id(token), new Integer(flows.size()) });
	}

	void fireTokenCompleted(Token token) {
		trace("Token \"{1}\" left split \"{0}\".", new Object[] { junction.getLoggableName(), id(token) });
	}

	/**
	 * onSplitStarted, onFlowsSelected and onSplitCompleted are other names for the fire methods
	 * and trace the same text.
	 */
	void onSplitStarted(Token token) {
		fireTokenArrived(token);
	}

	void onFlowsSelected(Token token, SequenceFlows flows) {
		fireFlowsDetermined(token, flows);
	}

	void onSplitCompleted(Token token) {
		fireTokenCompleted(token);
	}

	/**
	 * Called when every probability stream of the split has gone through a full cycle, so the
	 * observed routing matches the configured probabilities.
	 */
	void notifyStable(StabilitySplitJunction splitJunction) {
		trace("Split \"{0}\" has reached stable routing.", new Object[] { splitJunction.getLoggableName() });
	}

	/**
	 * Called when the sequence number stream of the split has wrapped.
	 */
	void notifyWrapped(StabilitySplitJunction splitJunction) {
		trace("The routing stream of split \"{0}\" has wrapped.", new Object[] { splitJunction.getLoggableName() });
	}
}
