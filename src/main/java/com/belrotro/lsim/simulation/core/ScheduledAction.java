package com.belrotro.lsim.simulation.core;

/**
 * An entity that performs an action of the engine itself (not model work) when its time comes,
 * such as stopping the run or reporting the time. Its events alone do not keep a run going.
 */
abstract class ScheduledAction extends Entity {

	ScheduledAction(Model model) {
		// This adds no state of its own to the entity.
		super(model);
	}
}
