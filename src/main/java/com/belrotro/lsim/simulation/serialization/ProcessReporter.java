package com.belrotro.lsim.simulation.serialization;

/**
 * The process reporter (ProcessSerializer) under the name the registry gives.
 */
class ProcessReporter extends ProcessSerializer {
}
