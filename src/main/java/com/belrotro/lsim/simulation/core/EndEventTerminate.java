package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Terminate end event: instead of finishing the token in place, it reschedules the token and ends
 * the whole owning process through its terminator.
 */
public class EndEventTerminate extends EndEvent {

	public EndEventTerminate(IElementContainer parent, String name) throws NameAlreadyExistException {
		super(parent, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:terminateEventDefinition";
	}

	@Override
	protected void initialize() throws SimulationException {
		super.initialize();
		// A terminate end event must have no outgoing flows, so any that exist are dropped during
		// initialisation and a warning is raised, rather than failing.
		if (getOutgoingSequenceFlows().size() > 0) {
			// Remove all outgoing sequence flows on this element
			// and warn the user about it.
			String message = MessageFormat.format(getRB().getString("EndEvent_RemovingOutBoundSequenceFlow_Warning_fmt"), 
								   getLoggableName());
			getModel().getModelEventManager().onModelWarning(
					this, 
					27, 
					message);
			// Cleared after the warning so that the logged name and message still describe the
			// element as it was modelled.
			getOutgoingSequenceFlows().clear();
		}
	}

	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		// Cloning reuses an element of the same name already in the target container, so repeated
		// clones into one parent never duplicate it.
		EndEventTerminate clone = (EndEventTerminate)parent.getElements().find(name);
		if (clone == null)
			clone = (EndEventTerminate)super.clone(parent, name);
		return clone;
	}
	
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		// PassiveTokenPriority is Integer.MAX_VALUE, so among events at the same time this token
		// sorts at the highest priority.
		token.setSchedulePriority(EntityPriority.PassiveTokenPriority);
		// A zero delay schedules the token at the current time; it is activated in the same time
		// step rather than immediately inside addToken.
		token.schedule(0, this, "");
	}

	@Override
	protected void reactivateToken(Token token)
			throws InvalidSequenceFlowException {
		// On reactivation only the leave notification is raised; termination itself happens in
		// completeToken.
		notifyOnTokenLeave(token);
	}

	@Override
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		// Intentionally empty: overrides the base implementation
	}

	/**
	 * This is where the token is "actively" terminated.
	 * @param token the processed token
	 */
	@Override
	protected void completeToken(Token token) throws InvalidSequenceFlowException {
		// terminate the process that owns the token
		token.getProcess().getTerminator().terminate(this, token);
	}
	
	@Override
	protected void removeToken(Token token) throws InvalidSequenceFlowException {
		// Only committed resources are released here; the base removal is not called.
		releaseCommittedResource(token);
	}
	
	@Override
	protected void onTerminate(EndEventTerminate process, Token token) throws InvalidSequenceFlowException {
		super.onTerminate(process, token);
		// Descheduled after the base handling so the token cannot be activated later from the
		// calendar or a conditional event.
		token.deschedule();
	}

	/**
	 * Handles error events by descheduling the token.
	 * @param evntTrg the trigger that received the error
	 * @param token the token that was passed through the trigger
	 * @return the incumbent token
	 */
	@Override
	protected Token onError(EventTrigger evntTrg, Token token) {
		// The token is descheduled and returned unchanged, so it is not activated again from the
		// calendar.
		token.deschedule();
		return token;
	}

	/**
	 * Handles escalation events by descheduling the token.
	 * @param evntTrg the trigger that received the escalation
	 * @param token the token that was passed through the trigger
	 * @return incumbent token
	 */
	@Override
	protected Token onEscalation(EventTrigger evntTrg, Token token) {
		token.deschedule();
		return token;
	}

}
