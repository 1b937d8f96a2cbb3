package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.SequenceNumberStream;
import com.belrotro.lsim.simulation.statistics.StatisticsHelper;

import java.text.MessageFormat;
import java.util.Comparator;

class ProbabilisticSplitDecision extends XorSplitFlowProbabilities implements SplitDecision, BoundsCheck {
	private SequenceNumberStream sNSq;


	ProbabilisticSplitDecision(StabilitySplitJunction element) {
		super(element);
	}

	@Override
	public void initialize() throws SimulationException {
		super.initialize();
		normalizeFlowConditions();
		// Sort flows to accomodate the SN stream processing.
		getSplitJunction().getOutgoingSequenceFlows().sort(flowComparator);
		sNSq = createSequenceNumberStream();

		super.normalizeFlowProbabilities();
	}

	/**
	 * Generate the expected and observed probabilities of the flows with a positive probability.
	 * 
	 * @return The expected probabilities at index 0 and the observed ones at index 1.
	 */
	private double[][] getFlowProbabilities() {
		// Extract the condition statement for each flow and add to expected prob. Keep count of positive hits
		double[] expectedProbabilities = new double[flows.size()];
		double[] actualOccurrence = new double[flows.size()];
		int hitCount = 0; // # of probable flows
		for (int i = 0; i < flows.size(); i++) {
			// Expects each condition expression to parse as a number, as the probabilities written
			// during normalisation do.
			expectedProbabilities[i] = Double.parseDouble(flows.elementAt(i).getCondition().getExpression());
			if (expectedProbabilities[i] > 0)  // Count probable flows only
				hitCount++;
		}

		// Draw sequence numbers until the stream wraps, while maintaining a tally of occurrence
		// for each flow.
		double sampleCount = 0;
		// Consumes the stream until its first wrap, so after this check the stream has advanced
		// past one full cycle.
		while (sNSq.getWrapCount() == 0) {
			SequenceFlows selectedFlows = selectFlows(null);
			if (selectedFlows.size() > 0) {
				sampleCount += 1;
				for (int i = 0; i < selectedFlows.size(); i++) {
					SequenceFlow selectedFlow = selectedFlows.elementAt(i);
					actualOccurrence[flows.indexOf(selectedFlow)] += 1;
				}
			}
		}

		// Return theoretical and observed probabilities
		double[][] retVal = new double[][]{new double[hitCount], new double[hitCount]};
		for (int i = 0, probabilityIndex = 0; i < flows.size(); i++) {
			if (expectedProbabilities[i] > 0) {
				retVal[0][probabilityIndex] = expectedProbabilities[i];
				// Observed share of draws; e.g. 30 hits out of 100 draws gives 0.3.
				retVal[1][probabilityIndex] = actualOccurrence[i] / sampleCount;
				probabilityIndex++;
			}
		}
		return retVal;
	}

	@Override
	public boolean isInBounds() throws OutOfBoundsException {
		boolean retVal = false;
		if (getSplitJunction() instanceof StabilitySplitJunction) {
			StabilitySplitJunction sS = (StabilitySplitJunction)getSplitJunction();
			double[][] probabilities = getFlowProbabilities();
			// With a single probable flow there is nothing to compare, so the distribution counts
			// as in bounds.
			if (probabilities[0].length == 1)
				retVal = true;
			else
				retVal = StatisticsHelper.chiSquaredTest(probabilities[0], probabilities[1], sS.getConfidenceInterval());
		}
		return retVal;
	}

	@Override
	public SequenceFlows selectFlows(Token token) {
		double sn = 0;
		SequenceFlows set = null;
		SequenceFlow noDecisionFlow = null;

		// Only used in the warning; -1 marks a draw made without a token, as in
		// getFlowProbabilities.
		long uniqueTokenId = (token != null) ? token.getUniqueId() : -1;

		set = new SequenceFlows();

		sn = sNSq.next();

		// Process the distribution of SNs among probabilities. The first flow whose probability
		// exceeds the remaining sequence number is selected.
		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow flow = flows.elementAt(i);
			if (flow.isDefault())
				noDecisionFlow = flow;	 // Save as fallback route.
			double probability = flow.getCondition().evaluateDouble();

			// Convert the random number to the number space for that flow and test if it falls within range of
			// that flow. If so that flows qualifies; add it to the outgoing set.
			if (sn < probability) {
				set.add(flow);
				break;
			}
			else
				sn -= probability;
		}

		// Not selected flows? 
		if (set.size() == 0) {
			// Got a defined empty route?
			if(noDecisionFlow != null) 
				set.add(noDecisionFlow);
			else {
				String warnMessage = MessageFormat.format(
						getResourceBundle().getString("XORSplitProbabilityDecision_NoRouteFound_fmt"),
						getSplitJunction().getLoggableName(),
						new Long(uniqueTokenId));
				model.getModelEventManager().onModelWarning(
						splitJunction, 8, warnMessage);
			}
		}
		return set;
	}

	private void normalizeFlowConditions() {
		// Generate the normalised distribution.
		double cumulativeProbability = 0.0;

		// Summate all the probabilities.  The default flow uses this total as well.  Later the
		//  probabilities are scaled by the cumulative total. 
		SequenceFlow defaultFlow = null;
		for(int i = 0; i < flows.size(); i++) {
			SequenceFlow flow = (SequenceFlow)flows.elementAt(i);

			// Log flows that are not using a constant probability value.   Strictly speaking these
			//	 users will not get the expected results that they desire if the culumulative probability
			//   is not 1.0.
			if ((flow.getCondition().getType() != 1) &&
					(flow.getCondition().getType() != -1)) {
				model.getLogger().traceWarn(splitJunction,
				"The junction \"{0}\" is configured to route tokens using probability." +
				" However the flow condition is not a constant expression." +
				" Flow: \"{1}\", condition: [{2}].",
				new Object[] {getSplitJunction().getFullyQualifiedName(), flow.getName(),
						flow.getCondition().getExpression()});
			}

			// Is this the default flow?
			if (flow.isDefault())
				defaultFlow = flow;
			else	  // Otherwise sum up all other probabilities
				cumulativeProbability += flow.getCondition().evaluateDouble();
		}

		// Default flow in use? 
		if (defaultFlow != null) {
			// The default takes the remainder: with others summing to 0.7 it gets 0.3 and the
			// total becomes exactly 1.0.
			if (cumulativeProbability < 1.0) {
				// Assign default flow the remaining probability.
				defaultFlow.getCondition().setExpression(1.0 - cumulativeProbability);
				cumulativeProbability = 1.0;
			}
			else
				// User has configured probs to sum to >= 1.0 AND defined a defualt, set it to zero
				defaultFlow.getCondition().setExpression(0.0);
		}

		// Calculate normalized probabilities
		double scale = (cumulativeProbability > 0) ? 1.0 / cumulativeProbability : cumulativeProbability;
		for(int i = 0; i < flows.size(); i++) {
			SequenceFlow flow = (SequenceFlow)flows.elementAt(i);
			double originalProbability = flow.getCondition().evaluateDouble();
			// Save normalised probability.
			flow.getCondition().setExpression(originalProbability * scale);
		}    
	}


	// Notify when the sequence number stream has wrapped.
	@Override
	public void notifyIfWrapped() {
		// Notifies only once the stream has wrapped at least once and reports the wrap as having
		// happened.
		if (sNSq.getWrapCount() > 0 && sNSq.getHasWrapped()) {
			getSplitJunction().getSplitJunctionEventManager().notifyWrapped(
					(StabilitySplitJunction)getSplitJunction());
		}
	}

	private SequenceNumberStream createSequenceNumberStream() {
		return new SequenceNumberStream(getSplitJunction().getOutgoingSequenceFlows().toArray());
	}
	
	private static Comparator flowComparator =
		new Comparator() {
			@Override
			public int compare(Object flow1, Object flow2) {
				return compareFlows((SequenceFlow)flow1, (SequenceFlow)flow2);
		}
	    
	    private int compareFlows(SequenceFlow flow1, SequenceFlow flow2) {
	    	// Descending order
	    	return Double.compare(flow2.getCondition().evaluateDouble(), flow1.getCondition().evaluateDouble());
	    }
	}; 


}
