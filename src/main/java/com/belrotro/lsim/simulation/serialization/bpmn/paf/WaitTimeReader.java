package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim WaitTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class WaitTimeReader extends ParameterReader {
}
