package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim ProcessingTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class ProcessingTimeReader extends ParameterReader {
}
