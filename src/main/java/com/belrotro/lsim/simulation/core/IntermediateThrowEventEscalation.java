package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Throws an escalation when a token arrives: it counts the trigger and then walks outward through
 * the enclosing processes for a matching intermediate catch event or event-subprocess start event,
 * handing the token to the first one found and reporting a model error if there is none. Trigger
 * counts are kept per clone and summed on the definition. completeAndForward schedules the token
 * at zero delay with the highest priority instead of forwarding it, while completeToken forwards
 * through the base class.
 */
public class IntermediateThrowEventEscalation extends IntermediateEventEscalation {

	private long numberOfEscalationsTriggered;
	private String escalationCode = null;

	public IntermediateThrowEventEscalation(IElementContainer container, String name)
			throws NameAlreadyExistException {
		super(container, name);
	}

	public String getBpmnTypeName() {
		return "intermediateThrowEvent:escalationEventDefinition";
	}

	protected void initialize() throws SimulationException {
		super.initialize();
	}

	/**
	 * If the parent already holds an element with this name, that instance is returned unchanged;
	 * only a newly made clone copies the code and starts its counter at zero.
	 */
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		IntermediateThrowEventEscalation inst = (IntermediateThrowEventEscalation) parent
				.getElements().find(name);
		if (inst == null) {
			inst = (IntermediateThrowEventEscalation) super.clone(parent, name);
			inst.escalationCode = escalationCode;
			inst.setNumberOfEscalationsTriggered(0);
		}
		return inst;
	}

	/**
	 * A definition reports the sum over its clones, and a clone reports its own field.
	 */
	public long getNumberOfEscalationsTriggered() {
		long count = 0;
		if (isDefinition()) {
			for (int index = 0; index < getClones().size(); index++) {
				IntermediateThrowEventEscalation clone = (IntermediateThrowEventEscalation) getClones()
						.elementAt(index);
				count += clone.getNumberOfEscalationsTriggered();
			}
		} else
			count = numberOfEscalationsTriggered;
		return count;
	}

	private void setNumberOfEscalationsTriggered(long total) {
		numberOfEscalationsTriggered = total;
	}

	private void incrementNumberOfEscalationsTriggered() {
		setNumberOfEscalationsTriggered(getNumberOfEscalationsTriggered() + 1);
	}

	/**
	 * Stops at the first catcher whose code equals this code ignoring case; a catcher with an
	 * empty or null code is kept as the fallback, and a later one replaces an earlier one. With
	 * catcher codes "", "A", "" and thrown code "a", the scan stops at "A" and returns it; with
	 * thrown code "b" it returns the last empty-code catcher.
	 */
	private IntermediateCatchEventEscalation findCatchEventHandler(Process process) {
		IntermediateCatchEventEscalation result = null;
		IntermediateCatchEventEscalation defaultValue = null;
		for (int i = 0; i < process.getIntermediateEvents().size() && result == null; i++) {
			IntermediateEvent intermediateEvent = (IntermediateEvent) process
					.getIntermediateEvents().get(i);
			if (intermediateEvent instanceof IntermediateCatchEventEscalation) {
				IntermediateCatchEventEscalation catcher = (IntermediateCatchEventEscalation) intermediateEvent;
				if (catcher.escalationCodeOrEmpty().length() == 0) {
					defaultValue = catcher;
				} else if (catcher.escalationCodeOrEmpty().compareToIgnoreCase(escalationCodeOrEmpty()) == 0) {
					result = catcher;
				}
			}
		}
		return result == null ? defaultValue : result;
	}

	/**
	 * Scans every event subprocess: the first start event with an equal code (ignoring case) wins
	 * over any empty-code fallback, and the first empty-code one is kept as the fallback. When the
	 * thrown code is empty, an empty-code catcher matches the first branch and becomes the result.
	 */
	private StartEventEscalation findStartEventHandler(Process process) {
		StartEventEscalation result = null;
		StartEventEscalation defaultValue = null;
		Iterator iterator = process.getEventSubProcesses().iterator();
		while (iterator.hasNext()) {
			Process subProcess = (Process) iterator.next();
			ArrayList catchers = subProcess.getStartEventEscalations();
			Iterator iterator2 = catchers.iterator();
			String escalationCode = this.escalationCodeOrEmpty();
			while (iterator2.hasNext()) {
				StartEventEscalation catcher = (StartEventEscalation) iterator2.next();
				String catcherCode = catcher.escalationCodeOrEmpty();
				if (catcherCode.compareToIgnoreCase(escalationCode) == 0) {
					if (result == null) {
						result = catcher;
					}
				} else if (catcherCode.length() == 0) {
					if (defaultValue == null) {
						defaultValue = catcher;
					}
				}
			}

		}
		return result == null ? defaultValue : result;
	}

	private void handleEscalation(Token token) throws InvalidSequenceFlowException {
		IntermediateCatchEventEscalation catcher = null;
		StartEventEscalation startCatcher = null;
		Process process = null;
		IElementContainer container = getContainer();
		// The loop repeats while the container is a Process with no handler, and each such level
		// swaps the token for its parent process token, so an outer handler receives the token of
		// its own level. It stops at the first handler or at the first container that is not a
		// Process.
		while (true) {
			process = null;
			if (container instanceof Process) {
				process = (Process) container;
				container = container.getParentContainer();
				catcher = findCatchEventHandler(process);
				startCatcher = findStartEventHandler(process);
				if (catcher == null && startCatcher == null) {
					token = token.getParentProcessToken();
				}
			}

			if (!(process == null || catcher != null || startCatcher != null))
				continue;
			break;
		}

		if (catcher != null) {
			catcher.catchEscalation(token);
		} else if (startCatcher != null) {
			startCatcher.startEscalation(token);
		} else {
			String message = MessageFormat.format(getRB().getString(
					"ThrowEscalation_FailedToLocateEscalationHandler_Error_fmt"), getLoggableName());
			getModel().getModelEventManager().onModelError(this, 36,
					message);
		}
	}

	void completeAndForward(Token token) throws InvalidSequenceFlowException {
		// Scheduling at zero delay with Integer.MAX_VALUE priority defers forwarding to the same
		// simulated time; onInterrupt deschedules the token if it is interrupted first.
		token.setSchedulePriority(Integer.MAX_VALUE);
		token.schedule(0.0, this, "");
	}

	protected void onInterrupt(Token token) {
		super.onInterrupt(token);
		token.deschedule();
	}

	protected void completeToken(Token tokenCurrent) throws InvalidSequenceFlowException {
		super.completeToken(tokenCurrent);
		// Calls the base completeAndForward directly, because this class's override only schedules
		// the token again.
		super.completeAndForward(tokenCurrent);
	}

	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// The base class takes the token first, then the trigger is counted before the escalation
		// is delivered.
		super.addToken(token);
		incrementNumberOfEscalationsTriggered();
		handleEscalation(token);
	}

	String escalationCodeOrEmpty() {
		return escalationCode != null ? escalationCode : "";
	}

	public String getEscalationCode() {
		return escalationCode;
	}

	public void setEscalationCode(String code) {
		escalationCode = code;
	}

	protected void reset() {
		super.reset();
		resetStatistics();
	}

	public void resetStatistics() {
		super.resetStatistics();
		setNumberOfEscalationsTriggered(0);
	}

}
