package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim Probability of a sequence flow or of an event trigger.
 */
public class ProbabilityReader extends ParameterReader {
}
