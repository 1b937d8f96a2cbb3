package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

/**
 * Reads the BPSim PropertyParameters of an element: as for the resource parameters, each child
 * (Property) goes to the reader registered under its name.
 */
class PropertyParametersReader extends ResourceParametersReader {
}
