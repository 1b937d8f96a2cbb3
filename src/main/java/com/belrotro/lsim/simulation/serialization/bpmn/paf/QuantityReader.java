package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Reads the BPSim Quantity of a resource; ParameterValueApplier sets the resource's quantity from it.
 */
public class QuantityReader extends ParameterReader {
}
