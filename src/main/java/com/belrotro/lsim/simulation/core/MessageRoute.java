package com.belrotro.lsim.simulation.core;

import java.util.List;

/**
 * The message route of an execution context: which message flow its conversation last went
 * through, found among the messages delivered in that context.
 */
class MessageRoute {
	private final ExecutionContext context;
	private MessageFlow flow;

	MessageRoute(ExecutionContext context) {
		this.context = context;
	}

	/**
	 * Returns the latest message delivered in the context through one of the given message
	 * flows, and makes its flow the current one; null when there is none.
	 */
	FlowSnapshot findSnapshot(List messageFlows) {
		FlowSnapshot latest = null;
		for (int i = 0; i < messageFlows.size(); i++) {
			FlowSnapshot snapshot = context.getSnapshotLog().find((MessageFlow) messageFlows.get(i));
			// Strict comparison: on equal times the flow earlier in the list wins. An empty list
			// gives null.
			if (snapshot != null && (latest == null || snapshot.getTime() > latest.getTime())) {
				latest = snapshot;
			}
		}
		if (latest != null) {
			// When nothing is found the current flow is left as it was, not cleared.
			flow = latest.getFlow();
		}
		return latest;
	}

	/**
	 * Returns the message flow the conversation last went through, or null.
	 */
	MessageFlow getFlow() {
		return flow;
	}

	void setFlow(MessageFlow value) {
		flow = value;
	}
}
