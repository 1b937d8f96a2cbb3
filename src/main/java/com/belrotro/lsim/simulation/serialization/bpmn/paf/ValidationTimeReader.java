package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim ValidationTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class ValidationTimeReader extends ParameterReader {
}
