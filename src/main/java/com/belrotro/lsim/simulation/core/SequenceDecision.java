package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.INumberStream;

import java.text.MessageFormat;

/**
 * Models the execution flow of XOR separations. Token flow is determined using a probability decision based on condition expressions assigned to the attached sequence flows of the splitter.
 */
class SequenceDecision extends SplitDecisionBase implements SplitDecisionContract {

	private INumberStream randomStream;

	protected SequenceDecision(StabilitySplitJunction simulationSplitJunction) {
		super(simulationSplitJunction);
	}


	/** Normalizes the flow probabilities and creates the random number stream used for the decision. */
	@Override
	public void initialize() throws SimulationException {
		super.initialize();
		super.normalizeFlowProbabilities();
		// This rewrites the flow conditions to normalized constants, so it must run before any
		// selectFlows call.
		isInBounds();
		randomStream = getSplitJunction().getModel().createRandomNumberStream();
	}

	/** Selects a single flow by sampling a random number against the normalized flow probabilities. */
	@Override
	public SequenceFlows selectFlows(Token token) {
		SequenceFlows selectedFlows = new SequenceFlows();

		SequenceFlow defaultFlow = null;
		// Each flow's probability is subtracted in turn until the remainder falls below one. For
		// example, probabilities 0.2, 0.5, 0.3 with a random value of 0.6 leave 0.4 after the
		// first flow, so the second flow is chosen.
		double randomValue = randomStream.next();

		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow currentFlow = flows.elementAt(i);
			if (currentFlow.isDefault()) {
				defaultFlow = currentFlow;
			}
			double flowProbability = currentFlow.getCondition().evaluateDouble();
			if (randomValue < flowProbability) {
				selectedFlows.add(currentFlow);
				break;
			} else
				randomValue -= flowProbability;
		}

		// Split decision failed, there was no route to take according to flow probabilities.
		if (selectedFlows.size() == 0) {
			// The loop only ends without a selection after visiting every flow, so a default flow
			// is always found here if one exists.
			if (defaultFlow != null){
				selectedFlows.add(defaultFlow);
			}else{
				String message = MessageFormat.format(getResourceBundle().getString("XORSplitProbabilityDecision_NoRouteFound_fmt"),getSplitJunction().getLoggableName() , new Long(token.getUniqueId()));
				model.getModelEventManager().onModelWarning(splitJunction, 8, message);
			}
		}
		return selectedFlows;
	}

	/**
	 * Warns about flow conditions that are not constant, gives the default flow the remaining probability
	 * and scales all flow probabilities so that they sum to 1.
	 */
	private void isInBounds() {
		double probabilityTotal = 0;
		SequenceFlow defaultFlow = null;
		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow currentFlow = flows.elementAt(i);
			if (!currentFlow.getCondition().isConstant() && currentFlow.getCondition().getType() != -1)
				model.getLogger().traceWarn(splitJunction,
					"The junction \"{0}\" is configured to route tokens using probability. However the flow condition is not a constant expression. Flow: \"{1}\", condition: [{2}].",
					new Object[] { getSplitJunction().getFullyQualifiedName(), currentFlow.getName(), currentFlow.getCondition().getExpression() });
			if (currentFlow.isDefault()) {
				defaultFlow = currentFlow;
			} else {
				double currentFlowProbability = currentFlow.getCondition().evaluateDouble();
				probabilityTotal += currentFlowProbability;
			}
		}
		// The default flow takes the remaining probability, or 0 if the others already reach 1.
		// For example, 0.3 and 0.2 leave 0.5 for the default.
		if (defaultFlow != null) {
			if (probabilityTotal < 1) {
				defaultFlow.getCondition().setExpression(1 - probabilityTotal);
				probabilityTotal = 1;
			} else {
				defaultFlow.getCondition().setExpression(0);
			}
		}
		// Here a normalization is performed making certain the probabilities sums to 1,
		// after which an optimization is done to set the "probabilityTotal" as a multiplication factor.
		if (probabilityTotal > 0)
			probabilityTotal = 1.0 / probabilityTotal;

		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow currentFlow = flows.elementAt(i);

			double currentFlowProbability = currentFlow.getCondition().evaluateDouble();
			currentFlow.getCondition().setExpression(currentFlowProbability * probabilityTotal);
		}
	}


	/** Nothing to finish for a probability decision. */
	@Override
	public void finish() {
	}
}
