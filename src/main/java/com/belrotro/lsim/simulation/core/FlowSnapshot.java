/*
 * Captures a message flow together with attributes, an execution context and the clock time at
 * creation. The token-based constructors clone the token's attributes and record the snapshot in
 * the context's snapshot log. The constructor that is given attributes directly neither clones
 * them nor records the snapshot.
 */
package com.belrotro.lsim.simulation.core;

class FlowSnapshot {
	private Attributes attributes;
	private MessageFlow flow;
	private ExecutionContext context;
	private double time;
	
	FlowSnapshot(MessageFlow flow, Attributes attributes, ExecutionContext context) {
		initialize(flow, attributes, context);
	}

	FlowSnapshot(MessageFlow flow, Token token) {
		Attributes attributes;
        try {
            attributes = (Attributes)token.getAttributes().clone();
        } 
        catch (CloneNotSupportedException e) {
            // Rethrows unchecked, keeping the original message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }

        initialize(flow, attributes, token.getExecutionContext());
        this.getContext().getSnapshotLog().record(this);
	}

	FlowSnapshot(Token token) {
		// Leaves the flow null.
		this(null, token);
	}
	
	private void initialize(MessageFlow flow, Attributes attributes, ExecutionContext context) {
		this.flow = flow;
		this.attributes = attributes;
		this.context = context;
		this.time = context.getClock().getCurrentTime();
	}
	
	
	Attributes getAttributes() {
		return this.attributes;
	}

	MessageFlow getFlow() {
		return this.flow;
	}

	ExecutionContext getContext() {
		return this.context;
	}
	
	/**
	 * The simulation time at which this snapshot was taken
	 */
	double getTime() {
		return this.time;
	}
}
