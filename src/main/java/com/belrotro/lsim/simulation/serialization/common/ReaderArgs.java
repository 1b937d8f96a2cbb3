package com.belrotro.lsim.simulation.serialization.common;

import java.util.ArrayList;

/**
 * State shared by the readers of one document: the post-load commands that run once every
 * element exists.
 */
public class ReaderArgs {

	private ArrayList commands;

	public ReaderArgs() {
		this(new ArrayList());
	}

	/** Uses the given list to collect the post-load commands. */
	public ReaderArgs(ArrayList commands) {
		// The list is stored, not copied, so a list passed in by the caller receives the commands
		// as readers add them.
		this.commands = commands;
	}

	/** The post-load commands queued so far, in the order the readers added them. */
	public ArrayList getCommands() {
		return commands;
	}
}
