package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.ArrayList;

/**
 * Keeps the commands the executive suspends while events run, and runs them afterwards.
 */
class ExecutiveHelper {

	private final Executive executive;
	private ArrayList commands = new ArrayList();

	ExecutiveHelper(Executive executive) {
		this.executive = executive;
	}

	/** Queues a command to run after the current events. */
	void addCommand(ExecutiveCommand command) {
		commands.add(command);
	}

	/**
	 * Runs the queued commands in order; those that report done are dropped, the others stay
	 * queued for the next pass.
	 */
	void processSuspendedCommands() throws SimulationException {
		if (commands.isEmpty()) {
			return;
		}
		// Swapping in a fresh list means commands queued while a command runs wait for the next
		// pass rather than running in this one.
		ArrayList pending = commands;
		commands = new ArrayList();
		for (int i = 0; i < pending.size(); i++) {
			ExecutiveCommand command = (ExecutiveCommand)pending.get(i);
			if (command.execute()) {
				command.dispose();
			} else {
				// Unfinished commands are added after any commands queued during this pass, so the
				// order can interleave.
				commands.add(command);
			}
		}
		if (!commands.isEmpty()) {
			executive.getModel().getLogger().traceVerbose(commands.size() + " executive command(s) still pending");
		}
	}

	/** Drops every queued command. */
	void reset() {
		// Each command is disposed before the list is cleared, so none is dropped without
		// releasing what it holds.
		for (int i = 0; i < commands.size(); i++) {
			((ExecutiveCommand)commands.get(i)).dispose();
		}
		commands.clear();
	}
}
