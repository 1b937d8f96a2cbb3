package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Provides XOR flow splitting routines.
 */
class XorSplitFlowProbabilities extends JunctionFlowSet {

    /**
     * Initializes a new instance of the XorSplitFlowProbabilities
     * class.
     * @param parentJunction a parent junction element
     */
    protected XorSplitFlowProbabilities(SplitJunction parentJunction) {
        super(parentJunction);
    }

    /*
     * Normalizes the probabilties of each sequence flow
     * that is an out-bound flow of the junction.
     */
    protected void normalizeFlowProbabilities() {
        double total = 0.0d;
        int undefined = 0;

        /*
         * Calculates the total probability of the defined sequence flows
         * (type -1 means not defined).
         */
        for (int i = 0; i < flows.size(); i++) {
            SequenceFlow seqFlow = flows.elementAt(i);
            // Type -1 marks a flow with no probability; only defined flows count toward the total.
            if (seqFlow.getCondition().getType() != -1) {
                total += seqFlow.getCondition().evaluateDouble();
            } else {
                undefined++;
            }
        }

        /*
         * If there are undefined probabilities, the remain
         * probability is divided equally.
         */
        if (undefined != 0) {
            for (int i = 0; i < flows.size(); i++) {
                SequenceFlow seqFlow = flows.elementAt(i);
                if (seqFlow.getCondition().getType() == -1) {
                    // If the defined flows already exceed 1, undefined flows get zero and a
                    // warning.
                    if (total > 1.0d) {
                        seqFlow.getCondition().setExpression(0.0d);
                        warnProbabilityOverflow(seqFlow);
                    } else if (total <= 1.0d) {
                        // The remainder is split evenly: a total of 0.4 with three undefined flows
                        // gives 0.2 each.
                        double calculatedProbability = (double)(1.0 - total) / undefined;
                        seqFlow.getCondition().setExpression(calculatedProbability);
                        warnCalculatedProbability(seqFlow, calculatedProbability);
                    }
                }
            }
        }
    }

    /**
     * Generates a warning indicating the probability corresponding to the specified
     * flow has been overflowed.
     *
     * @param seqFlow the sequence flow to warn.
     */
    private void warnProbabilityOverflow(SequenceFlow seqFlow) {
        String loggableName = seqFlow.getDestination().getLoggableName();
        String msg = MessageFormat.format("The XOR Junction has undefined out-bound flow. The probability for this flow is set to zero as the total probability is greater than one. Element: \"{0}\". Destination: \"{1}\".", getSplitJunction().getLoggableName(), loggableName);
        getSplitJunction().getModel().getLogger().traceWarn(getSplitJunction(), msg);
    }

    /**
     * Generates a warning indicating the probability corresponding to the specified
     * flow is calculated.
     *
     * @param seqFlow the sequence flow to warn.
     * @param calculatedProbability the calculated probability.
     */
    private void warnCalculatedProbability(SequenceFlow seqFlow, double calculatedProbability) {
        String loggableName = seqFlow.getDestination().getLoggableName();
        String msg = MessageFormat.format("The XOR Junction has undefined out-bound flows. The probability for this flow has been calculated. Element: \"{0}\". Destination: \"{1}\". Calculated probability: \"{2}\".", getSplitJunction().getLoggableName(), loggableName, Double.valueOf(calculatedProbability));
        getSplitJunction().getModel().getLogger().traceWarn(getSplitJunction(), msg);
    }

    @Override
    protected void initialize() throws SimulationException {
        super.initialize();

        applyDefaultProbabilities();
    }

    /*
     * Divides the probability equally among all flows when no flow has a
     * condition and auto configuration of junctions is enabled.
     */
    private void applyDefaultProbabilities() throws SimulationException {
        boolean thereAreExpressions = false;
        // Stops at the first flow with a condition; one defined condition disables the even split.
        for (int i = 0; i < flows.size() && thereAreExpressions == false; i++) {
            if (flows.elementAt(i).getCondition().isEmpty() == false) {
                thereAreExpressions = true;
            }
        }

        if (thereAreExpressions == false && model.getModelOptions().getAutoConfigureJunction()) {
            // Each flow gets 1/n, so four flows get 0.25; this runs only when auto configuration
            // is on.
            double prob = 1.0d / flows.size();
            for (int i = 0; i < flows.size() && thereAreExpressions == false; i++) {
                flows.elementAt(i).getCondition().setExpression(prob);
            }
        }
    }
}
