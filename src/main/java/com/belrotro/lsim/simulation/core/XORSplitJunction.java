package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

/**
 * The XORSplitJunction splits Tokens as a decision point for a SequenceFlows
 * mix.
 * It permits modelling decisions to route Tokens through different
 * downstream sub-processes (Task levels). Three TransitionCondition
 * decision-making modes are offered: Sequence mode, Probabilistic mode and
 * Transition Condition Probability mode.
 */
public class XORSplitJunction extends StabilitySplitJunction {

	/**
	 * Construct a XORSplitJunction.
	 *
	 * @param container The IElementContainer holding the
	 * XORSplitJunction.
	 * @param Name The symbolic identifier to used for the new object. Must
	 * be unique within the container or an exception will be thrown.
	 * @exception NameAlreadyExistException If the name is not unique within
	 * the container.
	 */
	public XORSplitJunction(IElementContainer container, String Name)
		throws NameAlreadyExistException
	{
		super(container, Name);
		// The decision slots are indexed by getMode(): 0 sequence, 1 probabilistic, 2 probability.
		this.decision[0] = new SequenceDecision(this);
		this.decision[1] = new ProbabilisticSplitDecision(this);
		this.decision[2] = new ProbabilityDecision(this);
	}

	/**
	 * The BPMN type for the XORSplitJunction is always "exclusiveGateway".
	 */
	@Override
	public String getBpmnTypeName() {
		return "exclusiveGateway";
	}

	/**
	 * Checks the bounds of the probabilistic decision if it supports bounds checking.
	 */
	@Override
	boolean evaluateDecision()
		throws OutOfBoundsException
	{
		boolean ret = false;
		// Only the probabilistic decision is checked, and a decision without BoundsCheck reports
		// false.
		if (this.decision[1] instanceof BoundsCheck) {
			ret = ((BoundsCheck)this.decision[1]).isInBounds();
		}
		return ret;
	}

	/**
	 * Left empty so this split never raises the invalid-feedback error that a superclass check may
	 * raise.
	 */
	@Override
	protected void checkForInvalidFeedback(Token token)
		throws InvalidSequenceFlowException
	{
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		updateTokenStarted(token);
		getSplitJunctionEventManager().onSplitStarted(token);
		token.setState(5);
		token.setLocation(this);

		SplitDecision dec = this.decision[getMode()];
		SequenceFlows outputFlows = dec.selectFlows(token);
		getSplitJunctionEventManager().onFlowsSelected(token, outputFlows);
		// An XOR split forwards the token on the first selected flow only; with no flow selected
		// the token's committed resources are released and it goes nowhere.
		if (outputFlows.size() > 0) {
			updateTokenCompleted(token);
			getSplitJunctionEventManager().onSplitCompleted(token);
			outputFlows.elementAt(0).addToken(token);
		} else {
			releaseCommittedResource(token);
			getSplitJunctionEventManager().onSplitCompleted(token);
		}
		// endDecision runs after the token has been forwarded, in both branches.
		dec.endDecision();
	}

	/**
	 * Returns an identical clone of this object.
	 */
	@Override
	protected Object clone(IElementContainer container, String name)
		throws CloneNotSupportedException {
		XORSplitJunction otherInstance = (XORSplitJunction)super.clone(container, name);
		// Fresh decision objects bound to the clone; the cloned array would otherwise refer back
		// to the original junction.
		otherInstance.decision[0] = new SequenceDecision(otherInstance);
		otherInstance.decision[1] = new ProbabilisticSplitDecision(otherInstance);
		otherInstance.decision[2] = new ProbabilityDecision(otherInstance);
		return otherInstance;
	}
}
