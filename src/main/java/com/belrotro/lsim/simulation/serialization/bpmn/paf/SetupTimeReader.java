package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim SetUpTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class SetupTimeReader extends ParameterReader {
}
