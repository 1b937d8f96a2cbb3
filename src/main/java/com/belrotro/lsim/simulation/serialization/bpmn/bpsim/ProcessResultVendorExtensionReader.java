package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

/**
 * Reads the process results vendor extension: as for a resource, each child (the result
 * requests) is read as a property of the element.
 */
class ProcessResultVendorExtensionReader extends ResourceResultVendorExtensionReader {
}
