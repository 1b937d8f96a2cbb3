package com.belrotro.lsim.simulation.serialization;

/**
 * Writes a receive task with the task layout under "receiveTask".
 */
class ReceiveTaskSerializer extends TaskWriter {
	@Override
	protected String getTagName() {
		// Must equal the tag ReceiveTaskReader reads.
		return "receiveTask";
	}
}
