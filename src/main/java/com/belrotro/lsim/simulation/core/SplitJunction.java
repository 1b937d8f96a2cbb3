package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

/**
 * Base class for junctions that split an arriving token over their outgoing sequence flows.
 */
public abstract class SplitJunction extends Junction {

	/**
	 * One manager per junction; it reports under this junction's name.
	 */
	private SplitJunctionEventManager splitJunctionEventManager = new SplitJunctionEventManager(this);

	protected SplitJunction(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	/**
	 * Returns the manager that reports the progress of this split.
	 */
	public SplitJunctionEventManager getSplitJunctionEventManager() {
		return splitJunctionEventManager;
	}

	/**
	 * Checks the arriving token for an invalid feedback loop before subclasses split it.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// The base arrival runs first, so the feedback check sees the token as the base class left
		// it.
		super.addToken(token);
		checkForInvalidFeedback(token);
	}

	/**
	 * Throws when the token came back to this split without passing a task or a timer event.
	 */
	protected void checkForInvalidFeedback(Token token) throws InvalidSequenceFlowException {
		FeedbackValidator.validateNoFeedback(this, token);
	}

	/**
	 * Whether the routing decision of this split is within its confidence bounds; false when the
	 * split has no bounded decision.
	 */
	boolean checkBounds() throws OutOfBoundsException {
		// Default for splits without a bounded decision; subclasses override this or
		// evaluateDecision.
		return false;
	}

	/**
	 * Same check as checkBounds, under the name exclusive splits override.
	 */
	boolean evaluateDecision() throws OutOfBoundsException {
		return checkBounds();
	}

	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		SplitJunction clon = (SplitJunction) super.clone(parent, name);
		// The copy needs its own manager, or it would report under the original junction's name.
		clon.splitJunctionEventManager = new SplitJunctionEventManager(clon);
		return clon;
	}
}
