package com.belrotro.lsim.simulation.serialization;

/**
 * Reports a message start event with the start event count.
 */
class StartEventMessageReporter extends StartEventReporter {
}
