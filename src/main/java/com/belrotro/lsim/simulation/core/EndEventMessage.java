package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Ends the path by sending a message, carrying the token's attributes, on each outgoing message
 * flow; the message keeps the token's context, so a caller waiting for this reply finds it.
 */
public class EndEventMessage extends EndEvent {

	public EndEventMessage(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:messageEventDefinition";
	}

	/**
	 * Warns (35) when there is no outgoing message flow to send on.
	 */
	@Override
	protected void initialize() throws SimulationException {
		super.initialize();
		// This is only a warning: the model still runs, and tokens then end here without any
		// message sent.
		if (getOutgoingMessageFlows().size() == 0) {
			String message = MessageFormat.format(getRB().getString("EndEventMessage_No_Outbound_MessageFlow_fmt"),
					new Object[] { getLoggableName() });
			getModel().getModelEventManager().onModelWarning(this, 35, message);
		}
	}

	/**
	 * Sends the message, then ends the token as usual.
	 */
	@Override
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		// Messages go out before super.finaliseToken, while the token is still here; afterwards it
		// may have been passed on or removed.
		for (int i = 0; i < getOutgoingMessageFlows().size(); i++) {
			((MessageFlow) getOutgoingMessageFlows().get(i)).sendMessage(token);
		}
		super.finaliseToken(token);
	}
}
