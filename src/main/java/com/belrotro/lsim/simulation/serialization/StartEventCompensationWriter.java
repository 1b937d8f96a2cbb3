package com.belrotro.lsim.simulation.serialization;

/**
 * Writes a compensation start event with the start event layout, under
 * "startEventCompensation".
 */
class StartEventCompensationWriter extends StartEventWriter {
	public StartEventCompensationWriter() {
		// Only the element name differs from the plain start event layout.
		super("startEventCompensation");
	}
}
