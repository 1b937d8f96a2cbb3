package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim QueueTime of an activity; ExpressionBinder adds each value to the task time.
 */
public class QueueTimeReader extends ParameterReader {
}
