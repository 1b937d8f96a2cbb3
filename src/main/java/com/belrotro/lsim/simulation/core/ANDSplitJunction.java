package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Parallel split: every arriving token continues on all outgoing flows at once, the token itself
 * on the first flow and a clone of it on each further flow.
 */
public class ANDSplitJunction extends SplitJunction {

	public ANDSplitJunction(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "parallelGateway";
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		updateTokenStarted(token);
		getSplitJunctionEventManager().fireTokenArrived(token);
		token.setState(5);
		token.setLocation(this);

		SequenceFlows flows = getOutgoingSequenceFlows();
		getSplitJunctionEventManager().fireFlowsDetermined(token, flows);
		// With no outgoing flows the token stops here: its committed resource is released and
		// completion is fired, but updateTokenCompleted is not called.
		if (flows.size() == 0) {
			releaseCommittedResource(token);
			getSplitJunctionEventManager().fireTokenCompleted(token);
			return;
		}
		updateTokenCompleted(token);
		getSplitJunctionEventManager().fireTokenCompleted(token);

		// All branch tokens exist before any is passed on, so a branch reaching a join at once
		// still finds its siblings pending.
		Token[] branches = new Token[flows.size()];
		// With three flows, the original goes on flow 0 and two clones go on flows 1 and 2.
		branches[0] = token;
		for (int i = 1; i < branches.length; i++) {
			try {
				branches[i] = (Token) token.clone();
			} catch (CloneNotSupportedException e) {
				getModel().getLogger().traceException(this, e);
				// Rethrown unchecked, because addToken declares only InvalidSequenceFlowException.
				throw new RuntimeException(e);
			}
		}
		for (int i = 0; i < branches.length; i++) {
			branches[i].setLocation(this, false);
			flows.elementAt(i).addToken(branches[i]);
		}
	}
}
