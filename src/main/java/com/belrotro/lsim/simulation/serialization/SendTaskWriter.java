package com.belrotro.lsim.simulation.serialization;

/**
 * Writes a send task with the task layout under "sendTask".
 */
class SendTaskWriter extends TaskWriter {
	/**
	 * Only the element name differs; TaskWriter writes the rest of the task layout.
	 */
	@Override
	protected String getTagName() {
		return "sendTask";
	}
}
