package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * Base of the start events started by an event (message, signal, timer, condition, error,
 * escalation, compensation). In an event sub-process the event starts the sub-process for the
 * token of the enclosing process it occurred for; in a top-level process it starts a new instance
 * with a token of its token type. Its BPSim inter-trigger settings make it occur by itself for
 * the enclosing tokens it was started for.
 */
abstract class TriggeredStartEvent extends StartEvent {

	/**
	 * Built per instance, so its fire method calls trigger on this event.
	 */
	private InterTrigger interTrigger = createInterTrigger();
	private TokenType tokenType;

	TriggeredStartEvent(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	private InterTrigger createInterTrigger() {
		return new InterTrigger(this) {
			@Override
			void fire(Token token) throws InvalidSequenceFlowException {
				// Each inter-trigger occurrence acts as if the event occurred for that token.
				trigger(token);
			}
		};
	}

	public Expression getInterTriggerTime() {
		return interTrigger.getTime();
	}

	public Expression getInterTriggerProbability() {
		return interTrigger.getProbability();
	}

	public Expression getTriggerCount() {
		return interTrigger.getTriggerCount();
	}

	@Override
	public void setInterrupting(boolean value) {
		super.setInterrupting(value);
	}

	/**
	 * Returns the type of the tokens that start new instances at this event, or null.
	 */
	public TokenType getTokenType() {
		return tokenType;
	}

	/**
	 * Sets the token type; its tokens enter the process at this event.
	 */
	public void setTokenType(TokenType value) {
		tokenType = value;
		if (value != null) {
			// Registers this event as a start element of the type. Setting null or another type
			// leaves this event in the previous type's list.
			value.setStartElement(this);
		}
	}

	/**
	 * The event occurred for the token: the event sub-process of this event starts for it.
	 */
	void trigger(Token token) throws InvalidSequenceFlowException {
		triggerProcess(token);
	}

	/**
	 * Starts a new instance with a token of the token type, which takes the attributes and the
	 * context of the message when one is given. Returns false when no token was created (no type,
	 * or its maximum number reached).
	 */
	boolean startInstance(final FlowSnapshot message) throws InvalidSequenceFlowException {
		if (tokenType == null) {
			return false;
		}
		// The statement is added for this one creation and removed after it, so other tokens of
		// the type do not take the message's data.
		CodeStatement statement = new CodeStatement() {
			@Override
			protected void evaluate(ExpressionContext context) {
				if (message != null) {
					// The message's attributes are merged into the new token's copy of the type
					// attributes, and the token takes the message's context.
					context.getToken().getAttributes().merge(message.getAttributes());
					context.getToken().setContext((TokenContext) message.getContext());
				}
			}

			@Override
			public String toString() {
				return getLoggableName();
			}
		};
		tokenType.getTokenCreateStatements().add(statement);
		boolean created = tokenType.createPassiveToken();
		tokenType.getTokenCreateStatements().remove(statement);
		return created;
	}

	/**
	 * Returns the running tokens of the enclosing process, the one this event sub-process is
	 * started for; none at the top level.
	 */
	Token[] getEnclosingTokens() {
		// At the top level there is no enclosing process, and an empty array is returned.
		Process enclosing = getProcess() != null ? getProcess().getProcess() : null;
		Tokens tokens = enclosing != null ? enclosing.getTokens() : new Tokens();
		Token[] result = new Token[tokens.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tokens.elementAt(i);
		}
		return result;
	}

	@Override
	IStartEventTrigger createTrigger(Token triggerToken) {
		return new StartEventTriggerBase(this, triggerToken) {
			@Override
			public boolean matches(Token token) {
				// A token matches when its root is the root token this trigger was made for. Null
				// never matches.
				return token != null && getRootToken() == token.getRoot();
			}
		};
	}

	/**
	 * The enclosing token started: the event may occur for it after the inter-trigger time.
	 */
	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		interTrigger.schedule(token);
		// Only schedules the inter-trigger for the token; false is returned in every case.
		return false;
	}

	@Override
	protected void stop(Token token) {
		// Drops any pending inter-trigger of the token, so the event no longer occurs for it by
		// itself.
		interTrigger.cancel(token);
	}

	@Override
	protected void reset() {
		super.reset();
		// Pending inter-triggers of the previous run are dropped.
		interTrigger.clear();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		TriggeredStartEvent result = (TriggeredStartEvent) super.clone(container, name);
		// A new inter-trigger bound to the clone, so its occurrences call trigger on the clone.
		// Only the settings are copied.
		result.interTrigger = result.createInterTrigger();
		result.interTrigger.copySettings(interTrigger);
		return result;
	}
}
