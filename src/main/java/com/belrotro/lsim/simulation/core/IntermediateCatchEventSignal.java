package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Signal catch event: the tokens waiting here (in normal flow) or on its activity (attached)
 * continue when a signal of its name is thrown anywhere in the model. A signal finding no waiting
 * token is ignored.
 */
public class IntermediateCatchEventSignal extends IntermediateCatchEventBase {

	private String signalName;
	private long signalsReceived;
	private long signalsServiced;
	private long signalsIgnored;

	public IntermediateCatchEventSignal(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		// Any incoming sequence flow makes this an intermediate catch event; with none it is a
		// boundary event.
		return getIncomingSequenceFlows().size() > 0 ? "intermediateCatchEvent:signalEventDefinition"
				: "boundaryEvent:signalEventDefinition";
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String value) {
		signalName = value;
	}

	/**
	 * A signal of this event's name was thrown: every waiting token continues.
	 */
	void catchSignal(Token thrower) throws InvalidSequenceFlowException {
		signalsReceived++;
		Token[] tokens = getWaitingTokens();
		if (tokens.length == 0) {
			signalsIgnored++;
			return;
		}
		// Serviced counts signals, not tokens: a signal that releases three waiting tokens adds 1
		// here.
		signalsServiced++;
		for (int i = 0; i < tokens.length; i++) {
			trigger(tokens[i]);
		}
	}

	/**
	 * which selects the counter: 0 is received, 1 is serviced, and any other value is ignored. A
	 * definition adds up its clones' counters recursively.
	 */
	private long sum(int which) {
		long result = 0;
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				result += ((IntermediateCatchEventSignal) getClones().elementAt(i)).sum(which);
			}
		} else {
			result = which == 0 ? signalsReceived : which == 1 ? signalsServiced : signalsIgnored;
		}
		return result;
	}

	/**
	 * Returns the number of signals that reached this event; a definition sums its clones.
	 */
	public long getNumberOfSignalsReceived() {
		return sum(0);
	}

	/**
	 * Returns the number of signals that released waiting tokens.
	 */
	public long getNumberOfSignalsServiced() {
		return sum(1);
	}

	/**
	 * Returns the number of signals that found no waiting token.
	 */
	public long getNumberOfSignalsIgnored() {
		return sum(2);
	}

	@Override
	public void resetStatistics() {
		// The base statistics are cleared first, then this event's three signal counters.
		super.resetStatistics();
		signalsReceived = 0;
		signalsServiced = 0;
		signalsIgnored = 0;
	}

	@Override
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		return listener.onSignalEvent(trigger, token);
	}
}
