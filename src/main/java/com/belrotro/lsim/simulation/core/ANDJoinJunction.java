package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Parallel join: the branch tokens of a family wait here until a token has arrived on every
 * incoming flow; then the first of each flow are joined into one token, which continues.
 */
public class ANDJoinJunction extends JoinJunction {

	private JoinGatewayHelper helper;

	public ANDJoinJunction(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		helper = new JoinGatewayHelper(this);
	}

	@Override
	public String getBpmnTypeName() {
		return "parallelGateway";
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		// A join of several branches counts as one token started here.
		if (helper.registerArrival(token) == 0) {
			updateTokenStarted(token);
		}
		// reactivateToken acts only on a token in state 6 located at this join, so both must be
		// set before it is called.
		token.setState(6);
		token.setLocation(this);
		releaseCommittedResource(token);
		reactivateToken(token);
	}

	@Override
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		// A token that has since changed state or moved away is ignored.
		if (token.getState() != 6 || !equals(token.getLocation())) {
			return;
		}
		JoinGatewayHelper.IGatewayTriggerStatus status = helper.createTriggerStatus(token);
		if (status.isBlocked()) {
			// A branch waits while another incoming flow is still empty; if no sibling is left
			// to fill it, the join can never fire (model error 22).
			if (status.isSatisfied()) {
				String message = MessageFormat.format(getRB().getString("ANDJoinJunction_Deadlock_fmt"),
						new Object[] { getLoggableName(), new Long(token.getUniqueId()) });
				getModel().getModelEventManager().onModelError(this, 22, message);
			}
			return;
		}
		// The joined tokens' resources are merged before the extra tokens are terminated.
		ArrayList joined = helper.collectJoinableTokens(token, status.getLists());
		helper.mergeResources(joined);
		helper.terminateExtraTokens(joined);
		helper.resetState(token);
		// Leaving state 6 makes later reactivateToken calls ignore this token once it has moved
		// on.
		token.setState(0);
		updateTimeWaiting(token);
		updateTokenCompleted(token);
		token.setProcess(getProcess());
		getSequenceFlow().addToken(token);
	}

	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		ANDJoinJunction result = (ANDJoinJunction) super.clone(parent, name);
		// A helper built for the clone, since the copied one was constructed with the original
		// junction.
		result.helper = new JoinGatewayHelper(result);
		return result;
	}
}
