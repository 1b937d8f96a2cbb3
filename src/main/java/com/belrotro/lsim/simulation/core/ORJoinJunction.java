/*
 * Inclusive join gateway. Each arriving token is registered with a tracker and waits in state 6.
 * It moves on to the outgoing sequence flow only when the tracker reports that the join is
 * satisfied. It may be checked again later through reactivateToken.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Inclusive Join Junction class
 */
public class ORJoinJunction extends JoinJunction {
    /**
     * Per-junction arrival tracker; clone builds a new one so copies never share arrivals.
     */
    private JoinTokenTracker junctionActions;

    public ORJoinJunction(IElementContainer parent, String name)
        throws NameAlreadyExistException {
        super(parent, name);
        junctionActions = createJunctionActions();
    }
    public String getBpmnTypeName() {
        return "inclusiveGateway";
    }
    protected void addToken(Token token) throws InvalidSequenceFlowException {
        super.addToken(token);
        // The token is counted as started only when registerArrival returns 0.
        if (junctionActions.registerArrival(token) == 0)
            updateTokenStarted(token);
        token.setState(6);
        token.setLocation(this);
        releaseCommittedResource(token);
        // see if the firing rules are satisfied
        // if so, pass token on
        reactivateToken(token);
    }
    protected void reactivateToken(Token token) throws
        InvalidSequenceFlowException {
        // The state check lets only tokens still waiting at this join proceed when reactivated
        // from elsewhere.
        if ((token.getState() == 6) &&
            junctionActions.isSatisfied(token)) {
            // condition satisfied, pass to outgoing flow and reset
            junctionActions.removeEntries(token);
            junctionActions.resetState(token);
            token.setState(0);
            updateTimeWaiting(token);
            updateTokenCompleted(token);
            token.setProcess(getProcess());
            getSequenceFlow().addToken(token);
        }
    }
    protected Object clone(IElementContainer parent, String name) throws
        CloneNotSupportedException {
        ORJoinJunction result = (ORJoinJunction) super.clone(parent, name);
        result.junctionActions = result.createJunctionActions();
        return result;
    }
}
