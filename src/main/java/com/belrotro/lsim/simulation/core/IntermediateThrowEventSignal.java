/*
 * Throws a signal when a token arrives: it counts the trigger, lets the base class take the token,
 * and then a RuntimeInstance makes a per-token Entity scheduled at zero delay and starts the throw
 * through a lazily built SignalThrowHandler. The token is forwarded only when that entity
 * activates and calls resumeToken, because completeAndForward is overridden to do nothing.
 * Interrupts deschedule the pending entity. initialize registers a proxy with the model's signal
 * sources, and reset and clone drop the runtime state so it is rebuilt on demand.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.HashMap;

public class IntermediateThrowEventSignal extends IntermediateEvent {

	private long numberOfSignalsTriggered;
	private SignalThrowHandler messageThrow;
	private String signalName;
	private RuntimeInstance runtimeEntity = null;

	public IntermediateThrowEventSignal(IElementContainer container, String name)
			throws NameAlreadyExistException {
		super(container, name);
	}

	public String getBpmnTypeName() {
		return "intermediateThrowEvent:signalEventDefinition";
	}

	/**
	 * Built on first use; reset and clone set it to null so that a fresh token map is made.
	 */
	RuntimeInstance getRuntimeInstance() {
		if (runtimeEntity == null) {
			runtimeEntity = new RuntimeInstance(this);
		}
		return runtimeEntity;
	}

	SignalThrowHandler getThrower() {
		if (messageThrow == null) {
			messageThrow = new SignalThrowHandler(new SignalThrowerProxy());
		}
		return messageThrow;
	}

	/**
	 * Reads the signal name at call time, so a later setSignalName is seen through proxies that
	 * are already registered.
	 */
	private class SignalThrowerProxy implements ISignalSource {

		public Symbol symbol() {
			return IntermediateThrowEventSignal.this;
		}

		public String signalName() {
			return IntermediateThrowEventSignal.this.getSignalName();
		}

	}
	
	protected void initialize() throws SimulationException {
		super.initialize();
		// Each call adds a new proxy, and clearing messageThrow makes the next getThrower build a
		// fresh handler.
		getModel().getSignalSources().add(new SignalThrowerProxy());
		messageThrow = null;
	}

	protected void onInterrupt(Token token) {
		super.onInterrupt(token);
		// Drops any pending throw entity for this token so it never forwards after the interrupt.
		getRuntimeInstance().cancel(token);
	}

	protected Token onMessage(EventTrigger msgTrigger, Token token) {
		super.onMessage(msgTrigger, token);
		countTerminated(token);
		return token;
	}

	protected Token onSignal(EventTrigger signalTrigger, Token token) {
		super.onSignal(signalTrigger, token);
		countTerminated(token);
		return token;
	}

	protected Token onRule(EventTrigger trigger, Token token) {
		super.onRule(trigger, token);
		countTerminated(token);
		return token;
	}

	protected Token onTimer(EventTrigger timerTrigger, Token token) {
		super.onTimer(timerTrigger, token);
		countTerminated(token);
		return token;
	}

	/**
	 * Errors count as failed tokens; every other handler here counts the token as terminated.
	 */
	protected Token onError(EventTrigger errorTrigger, Token token) {
		super.onError(errorTrigger, token);
		countFailed(token);
		return token;
	}

	protected Token onEscalation(EventTrigger eventObj, Token token) {
		super.onEscalation(eventObj, token);
		countTerminated(token);
		return token;
	}

	protected Token onCancel(EventTrigger eventObj, Token token) {
		super.onCancel(eventObj, token);
		countTerminated(token);
		return token;
	}

	protected void onTerminate(EndEventTerminate endEvent, Token token)
			throws InvalidSequenceFlowException {
		super.onTerminate(endEvent, token);
		countTerminated(token);
	}

	/**
	 * As in the escalation event, an existing element of this name is reused; runtimeEntity is
	 * cleared even then, so pending state is never shared between instances.
	 */
	protected Object clone(IElementContainer container, String name)
			throws CloneNotSupportedException {
		IntermediateThrowEventSignal inst = (IntermediateThrowEventSignal) container
				.getElements().find(name);
		if (inst == null) {
			inst = (IntermediateThrowEventSignal) super.clone(container, name);
			inst.messageThrow = null;
			inst.signalName = signalName;
			inst.setNumberOfSignalsTriggered(0);
		}
		inst.runtimeEntity = null;
		return inst;
	}

	public long getNumberOfSignalsTriggered() {
		long count = 0;
		if (isDefinition()) {
			for (int index = 0; index < getClones().size(); index++) {
				IntermediateThrowEventSignal clone = (IntermediateThrowEventSignal) getClones()
						.elementAt(index);
				count += clone.getNumberOfSignalsTriggered();
			}
		} else {
			count = numberOfSignalsTriggered;
		}
		return count;
	}

	private void setNumberOfSignalsTriggered(long total) {
		numberOfSignalsTriggered = total;
	}

	private void incrementNumberOfSignalsTriggered() {
		setNumberOfSignalsTriggered(getNumberOfSignalsTriggered() + 1);
	}

	/**
	 * Invoked by the throw entity on activation, and it calls the base completeAndForward because
	 * this class's own override does nothing.
	 */
	void resumeToken(Token token) throws InvalidSequenceFlowException {
		super.completeAndForward(token);
	}

	void completeAndForward(Token token) throws InvalidSequenceFlowException {
		// The token is forwarded by resumeToken once the signal has been thrown
	}

	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// The trigger is counted before the base class handles the token, and the throw is
		// scheduled last.
		incrementNumberOfSignalsTriggered();
		super.addToken(token);
		getRuntimeInstance().schedule2(token);
		
	}

	private void countTerminated(Token token) {
		this.updateNumberOfTokensTerminated();
	}

	private void countFailed(Token token) {
		this.updateNumberOfTokensFailed();
	}

	private static class RuntimeInstance {
		private IntermediateThrowEventSignal owner;
		private HashMap entities;

		RuntimeInstance(IntermediateThrowEventSignal owner) {
			this.owner = owner;
			entities = new HashMap();
		}

		/**
		 * The instance initializer puts the entity in the map before scheduling, so cancel can
		 * find it. A second entity for the same token replaces the first in the map, leaving only
		 * the newest one reachable by cancel.
		 */
		void schedule2(final Token token) throws InvalidSequenceFlowException {
			new Entity(owner.getModel()) {
				{
					entities.put(token, this);
					schedule(0.0, owner, "");
					owner.getThrower().startThrow(token);
				}

				protected void activate() throws InvalidSequenceFlowException {
					// The map entry is removed before forwarding, so a later cancel for this token
					// does nothing.
					entities.remove(token);
					owner.resumeToken(token);
				}

			};
		}

		/**
		 * Deschedules the waiting entity if there is one; a token with no entry is simply removed
		 * from the map, which leaves it unchanged.
		 */
		void cancel(Token token) {
			Entity waiting = (Entity) entities.get(token);
			if (waiting != null) {
				waiting.deschedule();
			}
			entities.remove(token);
		}

	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String value) {
		signalName = value;
	}

	protected void reset() {
		// Besides clearing statistics, dropping runtimeEntity and messageThrow discards pending
		// entities and the handler, so both are rebuilt on next use.
		super.reset();
		resetStatistics();
		runtimeEntity = null;
		messageThrow = null;
	}

	public void resetStatistics() {
		super.resetStatistics();
		setNumberOfSignalsTriggered(0);
	}

	
}
