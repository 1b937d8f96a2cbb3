package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim TransferTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class TransferTimeReader extends ParameterReader {
}
