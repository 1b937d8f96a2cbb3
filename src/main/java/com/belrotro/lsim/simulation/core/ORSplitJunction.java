/*
 * Inclusive split gateway. For each arriving token, the decision chosen by the mode picks a set of
 * outgoing flows. The original token plus clones, one per chosen flow, are placed on those flows.
 * When no flow is chosen, the token releases its committed resource and goes no further. Each
 * outgoing flow has a FlowEntry, built in initialize in the same order as the flows.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.ArrayList;

/**
 * Inclusive Split Junction class
 */
public class ORSplitJunction extends StabilitySplitJunction {
    /**
     * Reused for every arrival, so the list returned by createTokenClones holds only until the
     * next call.
     */
    private ArrayList tokenClones;
    private FlowEntry[] flowEntries;

    //constructor
    public ORSplitJunction(IElementContainer parent, String name)
        throws NameAlreadyExistException {
        super(parent,name);
        // Slot 0 decides by condition, slot 1 by probability and slot 2 takes every flow; getMode
        // picks the slot.
        decision[0] = new ConditionDecision(this);
        decision[1] = new ProbabilityDecision2(this);
        decision[2] = new AllFlowsDecision(this);
        tokenClones = new ArrayList();
    }

    /**
     * Example: numberNeeded 3 gives the original token followed by two clones. A clone that fails
     * is logged and left out of the list.
     */
    protected ArrayList createTokenClones(Token token, int numberNeeded) {
        //the original token followed by numberNeeded - 1 clones of it
        tokenClones.clear();
        tokenClones.add(token);
        for (int i = 1 ; i < numberNeeded ; i++) {
            try {
                Token newToken = (Token) token.clone();
                tokenClones.add(newToken);
            } catch (CloneNotSupportedException e) {
                getModel().getLogger().traceException(this, e);
            }
        }
        return tokenClones;
    }
    protected void checkForInvalidFeedback(Token token) throws
        InvalidSequenceFlowException {
        FeedbackValidator.validateNoFeedback(this, token);
    }
    public String getBpmnTypeName() {
        return "inclusiveGateway";
    }

    protected void initialize() throws SimulationException {
        super.initialize();
        // One entry per outgoing flow, in the same index order as getOutgoingSequenceFlows.
        flowEntries = new
            FlowEntry[getOutgoingSequenceFlows().size()];
        for (int i = 0 ; i < getOutgoingSequenceFlows().size() ; i++)
        {
            SequenceFlow seqF = getOutgoingSequenceFlows().elementAt(i);
            FlowEntry flowEntry = new FlowEntry(this, seqF);
            flowEntries[i] = flowEntry;
        }
    }
    @Override
    boolean checkBounds() throws OutOfBoundsException {
        boolean result = false;
        if (decision[1] instanceof BoundsCheck)
            result = ((BoundsCheck)decision[1]).
                isInBounds();
        return result;
    }
    protected void addToken(Token token) throws InvalidSequenceFlowException {
        super.addToken(token);
        updateTokenStarted(token);
        getSplitJunctionEventManager().fireTokenArrived(token);
        token.setState(5);
        token.setLocation(this);

        // determine flows to send token
        SplitDecision theDecision = decision[getMode()];
        SequenceFlows flowsDetermined = theDecision.determineFlows(token);
        getSplitJunctionEventManager().fireFlowsDetermined(token,flowsDetermined);

        // The token is counted as completed before the clones are made, and only when at least one
        // flow was chosen.
        if (flowsDetermined.size() > 0) { //something determined
            updateTokenCompleted(token);
            getSplitJunctionEventManager().fireTokenCompleted(token);
            // create token clones based on number of flows determined
            ArrayList tokenList = createTokenClones(token,
                flowsDetermined.size());

            // point every token at the flow entry of its sequence flow
            // before any of them is passed on
            for (int i=0; i < flowsDetermined.size(); i++) {
                ((Token)tokenList.get(i))
                    .setLocation(findFlowEntry
                                 ((SequenceFlow)
                                  flowsDetermined.elementAt(i)),
                                 false);
            }

            // place the token instances on the chosen sequence flows
            for (int i=0;i<flowsDetermined.size();i++) {
                // Each token is pointed back at this junction just before it is added to its
                // chosen flow.
                SequenceFlow seqF = flowsDetermined.elementAt(i);
                Token tok = (Token)tokenList.get(i);
                tok.setLocation(this, false);
                seqF.addToken(tok);
            }
        } else { // nothing determined
            releaseCommittedResource(token);
            getSplitJunctionEventManager().fireTokenCompleted(token);
        }
        // Runs on both branches, after the tokens have been placed or released.
        theDecision.finishDecision();
    }
    /**
     * Matches by equals on the sequence flow and returns null when no entry matches.
     */
    private FlowEntry findFlowEntry(SequenceFlow seqFlow) throws
        InvalidSequenceFlowException {
        for (int i = 0 ; i < flowEntries.length ; i++) {
            if (flowEntries[i].getSequenceFlow().equals(seqFlow))
                return flowEntries[i];
        }
        return null;
    }
    protected Object clone(IElementContainer parent, String name) throws
        CloneNotSupportedException {
        ORSplitJunction result = (ORSplitJunction) super.clone(parent, name);
        result.decision[0] = new
            ConditionDecisionCopy(result);
        result.decision[1] = new
            ProbabilityDecisionCopy(result);
        result.decision[2] = new
            AllFlowsDecision(result);
        // Copies start with no flow entries until initialize rebuilds them. The slots get the Copy
        // decision variants, built on the copy.
        result.flowEntries = new FlowEntry[] { };
        result.tokenClones = new ArrayList();
        return result;
    }
}
