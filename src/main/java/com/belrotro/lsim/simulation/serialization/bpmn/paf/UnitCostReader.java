package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim UnitCost (cost per time unit) of a task, process or resource.
 */
public class UnitCostReader extends ParameterReader {
}
