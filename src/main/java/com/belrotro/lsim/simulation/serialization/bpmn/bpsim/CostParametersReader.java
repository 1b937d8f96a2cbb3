package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

/**
 * Reads the BPSim CostParameters of an element: as for the resource parameters, each child
 * (FixedCost, UnitCost) goes to the reader registered under its name.
 */
class CostParametersReader extends ResourceParametersReader {
}
