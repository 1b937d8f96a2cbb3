package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Inclusive routing by condition: the token takes every non-default flow whose condition holds,
 * and the default flow only when none does.
 */
class ConditionDecision extends SplitAttributeDecision implements SplitDecision {

	ConditionDecision(SplitJunction splitJunction) {
		super(splitJunction);
	}

	@Override
	public void initialize() throws SimulationException {
		super.initialize();
	}

	@Override
	public SequenceFlows selectFlows(Token token) {
		SequenceFlows taken = new SequenceFlows();
		SequenceFlow defaultFlow = null;
		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow flow = flows.elementAt(i);
			if (flow.isDefault()) {
				// With more than one default flow, the last one wins.
				defaultFlow = flow;
			} else if (flow.getCondition().evaluateBoolean(token)) {
				// The conditions of all non-default flows are evaluated, even after one holds. The
				// taken flows keep the order of the flows.
				taken.add(flow);
			}
		}
		if (taken.size() == 0) {
			if (defaultFlow != null) {
				taken.add(defaultFlow);
			} else {
				// No route: model warning 11, and the token goes nowhere.
				String message = MessageFormat.format(getResources().getString("ORSplitAttributeDecision_NoRouteFound_fmt"),
						new Object[] { splitJunction.getLoggableName(), new Long(token.getUniqueId()) });
				model.getModelEventManager().onModelWarning(splitJunction, 11, message);
			}
		}
		// Empty when no condition holds and there is no default flow.
		return taken;
	}
}
