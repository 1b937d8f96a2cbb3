package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim TriggerCount: the maximum number of tokens of a start event or token source.
 */
public class TriggerCountReader extends ParameterReader {
}
