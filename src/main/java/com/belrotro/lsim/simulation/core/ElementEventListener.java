package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Handles the events that the intermediate events attached to an element (or the multi-instance
 * loop of an activity) raise for the element's tokens. An implementation handles the
 * on...Event methods; the routing methods used by {@link AttachedEventList} and the handle...
 * methods used by event triggers default to them.
 */
interface ElementEventListener {

	/**
	 * The on...Event methods are the ones an implementation supplies; every routing and handle...
	 * default below ends in one of them or in a pass-through.
	 */
	Token onCancelEvent(ActivitySource source, Token token);

	Token onErrorEvent(ActivitySource source, Token token);

	Token onEscalationEvent(ActivitySource source, Token token);

	Token onMessageEvent(ActivitySource source, Token token);

	/** Handles a message for the token bound to the snapshot; null when there is none. */
	Token onSnapshotMessageEvent(ActivitySource source, FlowSnapshot snapshot);

	Token onSignalEvent(ActivitySource source, Token token);

	/** Handles a signal for the token of the context; null when there is none. */
	Token onContextSignalEvent(ActivitySource source, ExecutionContext context);

	Token onRuleEvent(ActivitySource source, Token token);

	/**
	 * The only handler that returns nothing and may throw, and it takes the terminating end event
	 * itself as source.
	 */
	void onTerminateEvent(EndEventTerminate source, Token token) throws InvalidSequenceFlowException;

	/**
	 * Reached from onStart, onTimer and handleTimer, so timer-like events on both paths share this
	 * handling.
	 */
	Token onTimerEvent(ActivitySource source, Token token);

	Token onCompensationEvent(ActivitySource source, Token token);

	/** Compensates the token bound to the snapshot; null when there is none. */
	Token onSnapshotCompensationEvent(ActivitySource source, FlowSnapshot snapshot);

	/** Compensates the token of the context; null when there is none. */
	Token onContextCompensationEvent(ActivitySource source, ExecutionContext context);

	/** A timer-like event (timer, queue time-out) fired for the token. */
	default Token onStart(ActivitySource source, Token token) { return onTimerEvent(source, token); }

	/** The token reached the end of the attached path; it passes on. */
	default Token onEnd(ActivitySource source, Token token) { return passThrough(source, token); }

	/** A message arrived for the token bound to the snapshot. */
	default Token onFlowSnapshot(ActivitySource source, FlowSnapshot snapshot) { return onSnapshotMessageEvent(source, snapshot); }

	default Token onCancel(ActivitySource source, Token token) { return onCancelEvent(source, token); }

	/** The token is terminated; by default it passes on unchanged. */
	default Token onTerminate(ActivitySource source, Token token) { return passThrough(source, token); }

	/** A signal was caught for the token of the context. */
	default Token onCatch(ActivitySource source, ExecutionContext context) { return onContextSignalEvent(source, context); }

	default Token onCompensation(ActivitySource source, Token token) { return onCompensationEvent(source, token); }

	default Token onMessage(ActivitySource source, Token token) { return onMessageEvent(source, token); }

	default Token onTimer(ActivitySource source, Token token) { return onTimerEvent(source, token); }

	/** A source that does not act for the element passes the token on unchanged. */
	default Token passThrough(ActivitySource source, Token token) { return token; }

	/** Returns the token bound to the snapshot without handling it; null when unknown. */
	default Token passThroughFlowSnapshot(ActivitySource source, FlowSnapshot snapshot) { return null; }

	/** Returns the token of the context without handling it; null when unknown. */
	default Token passThroughCatch(ActivitySource source, ExecutionContext context) { return null; }

	/**
	 * The trigger is handed on as the source, so every EventTrigger is an ActivitySource.
	 */
	default Token handleCancel(EventTrigger trigger, Token token) { return onCancelEvent(trigger, token); }

	default Token handleError(EventTrigger trigger, Token token) { return onErrorEvent(trigger, token); }

	default Token handleEscalation(EventTrigger trigger, Token token) { return onEscalationEvent(trigger, token); }

	default Token handleMessage(EventTrigger trigger, Token token) { return onMessageEvent(trigger, token); }

	/**
	 * Only the delivery's snapshot is passed on, and a null delivery fails here with
	 * NullPointerException.
	 */
	default Token handleMessageDelivery(EventTrigger trigger, MessageDelivery delivery) { return onSnapshotMessageEvent(trigger, delivery.getSnapshot()); }

	default Token handleSignal(EventTrigger trigger, Token token) { return onSignalEvent(trigger, token); }

	default Token handleSignalContext(EventTrigger trigger, ExecutionContext context) { return onContextSignalEvent(trigger, context); }

	default Token handleRule(EventTrigger trigger, Token token) { return onRuleEvent(trigger, token); }

	default void handleTerminate(EndEventTerminate trigger, Token token) throws InvalidSequenceFlowException { onTerminateEvent(trigger, token); }

	default Token handleTimer(EventTrigger trigger, Token token) { return onTimerEvent(trigger, token); }

	/** Returns a copy of the token, or null for null. */
	default Token cloneToken(EventTrigger trigger, Token token) {
		// With the default passThroughFlowSnapshot and passThroughCatch, the delivery and context
		// variants below reach this with null and return null.
		try {
			// A null token gives null rather than a failed clone.
			return (token != null) ? (Token) token.clone() : null;
		} catch (CloneNotSupportedException ex) {
			// Wraps the checked exception so the default method needs no throws clause, keeping
			// its message and cause.
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/** Returns a copy of the token bound to the delivered snapshot, or null. */
	default Token cloneTokenForDelivery(EventTrigger trigger, MessageDelivery delivery) { return cloneToken(trigger, passThroughFlowSnapshot(trigger, delivery.getSnapshot())); }

	/** Returns a copy of the token of the context, or null. */
	default Token cloneTokenForContext(EventTrigger trigger, ExecutionContext context) { return cloneToken(trigger, passThroughCatch(trigger, context)); }
}
