package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The outgoing flows of a split junction, as seen by one of its decisions.
 */
class JunctionFlowSet {
	protected SplitJunction splitJunction;
	/**
	 * The junction's own outgoing flow collection, so sorting it reorders this set too.
	 */
	protected SequenceFlows flows;
	protected Model model;
	/**
	 * Sum of the non-default flow probabilities, set by prepareFlows.
	 */
	private double weight;

	protected JunctionFlowSet(SplitJunction splitJunction) {
		this.splitJunction = splitJunction;
		// Read here already; initialize reads them again to pick up later changes to the junction.
		this.flows = splitJunction.getOutgoingSequenceFlows();
		this.model = splitJunction.getModel();
	}

	SplitJunction getSplitJunction() {
		return splitJunction;
	}

	/**
	 * Takes the junction's current flows and model.
	 */
	protected void initialize() throws SimulationException {
		flows = splitJunction.getOutgoingSequenceFlows();
		model = splitJunction.getModel();
	}

	/**
	 * Returns the total probability of the non-default flows; 0 means no flow can be chosen.
	 */
	double getWeight() {
		return weight;
	}

	/**
	 * Gives each flow with an empty condition a probability of 0 with a model warning (7), then
	 * sums the non-default probabilities into the weight, warning (1) when the sum is 0.
	 */
	void prepareFlows(SequenceFlows flowSet) {
		weight = 0.0d;
		for (int i = 0; i < flowSet.size(); i++) {
			SequenceFlow flow = flowSet.elementAt(i);
			if (flow.getCondition().isEmpty()) {
				// Written into the flow's own condition, so the 0 outlasts this call.
				flow.getCondition().setExpression(0.0d);
				warn("SplitProbabilityDecision_EmptyFlowCondition_fmt", 7);
			}
			if (!flow.isDefault()) {
				// Default flows are left out: probabilities 0.3 and 0.5 plus a default flow give a
				// weight of 0.8.
				weight += flow.getCondition().evaluateDouble();
			}
		}
		// Exact comparison, so only a sum of exactly 0 warns.
		if (weight == 0.0d) {
			warn("SplitProbabilityDecision_TotalProbabilityIsZero_fmt", 1);
		}
	}

	private void warn(String key, int code) {
		// The junction's loggable name is the only format argument.
		String message = MessageFormat.format(getResourceBundle().getString(key), splitJunction.getLoggableName());
		model.getModelEventManager().onModelWarning(splitJunction, code, message);
	}

	/**
	 * Returns the core message bundle.
	 */
	ResourceBundle getResourceBundle() {
		// Looked up on each warning; ResourceBundle caches bundles it has loaded.
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource");
	}
}
