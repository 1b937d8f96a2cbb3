package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * The context a token family runs in: the clock that stamps its message snapshots, the log of
 * the snapshots delivered in it and the route of its messages. Tokens sharing a context find
 * each other's messages and signals.
 */
class ExecutionContext {

	private Model clock;
	private SnapshotLog snapshotLog;
	private MessageRoute messageRoute;

	ExecutionContext(Model model) {
		// The model itself serves as the clock; the context keeps no time of its own.
		this.clock = model;
		this.snapshotLog = new SnapshotLog();
	}

	/**
	 * Returns the model whose current time stamps the snapshots.
	 */
	Model getClock() {
		return this.clock;
	}

	/**
	 * Returns the log of the snapshots delivered in this context.
	 */
	SnapshotLog getSnapshotLog() {
		return this.snapshotLog;
	}

	/**
	 * Returns the route of the messages of this context, created on first use.
	 */
	MessageRoute getMessageRoute() {
		// The route is made on the first call and kept, so every caller in this context shares one
		// route.
		if (this.messageRoute == null)
			this.messageRoute = new MessageRoute(this);
		return this.messageRoute;
	}

	/**
	 * The snapshots delivered in a context, oldest first.
	 */
	static class SnapshotLog {
		private ArrayList snapshots = new ArrayList();

		/**
		 * Records a snapshot.
		 */
		void record(FlowSnapshot snapshot) {
			// Snapshots are only ever added, so the log grows for the life of the context.
			this.snapshots.add(snapshot);
		}

		/**
		 * Returns the latest snapshot taken on the given message flow, or null.
		 */
		FlowSnapshot find(MessageFlow flow) {
			// The log is searched newest first, so a flow with several snapshots yields its
			// latest.
			for (int i = this.snapshots.size() - 1; i >= 0; i--) {
				FlowSnapshot snapshot = (FlowSnapshot) this.snapshots.get(i);
				// Flows are matched by identity, not by equals.
				if (snapshot.getFlow() == flow)
					return snapshot;
			}
			return null;
		}
	}
}
