package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim FixedCost (cost per completion) of a task, process or resource.
 */
public class FixedCostReader extends ParameterReader {
}
