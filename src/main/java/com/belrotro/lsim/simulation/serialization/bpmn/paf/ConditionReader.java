package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim Condition of a sequence flow.
 */
public class ConditionReader extends ParameterReader {
}
