package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim ReworkTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class ReworkTimeReader extends ParameterReader {
}
