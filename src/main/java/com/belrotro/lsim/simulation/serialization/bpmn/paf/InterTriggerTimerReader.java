package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim InterTriggerTimer: the time between two tokens of a start event or token source.
 */
public class InterTriggerTimerReader extends ParameterReader {
}
