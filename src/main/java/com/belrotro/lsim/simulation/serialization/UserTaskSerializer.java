package com.belrotro.lsim.simulation.serialization;

/**
 * Writes a user task with the task layout under "userTask".
 */
class UserTaskSerializer extends TaskWriter {
	@Override
	protected String getTagName() {
		// Must match UserTaskReader's tag for the task to load back.
		return "userTask";
	}
}
