package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The XORJoinJunction is a class to merge an arbitrary number of
 * Tokens into a single Token. because any of the merged
 * Tokens will be sufficient to continue the process this merging
 * will occur as soon as any input Token arrives. A Token that
 * arrives at the XORJoinJunction when a previous one has already
 * been sent along is terminated. Because of this behaviour it is
 * possible for a Process to have multiple End
 * Events.
 */
public class XORJoinJunction extends JoinJunction {
	/**
	* An object used to keep track of Primary Tokens during individual Simulation
	* cycles.
	*/
	private JoinTokenTracker joinTracker;

	/**
	 * The join mode to use for the XORJoinJunction instance. Valid values are
	 * 0: selects the default join mode which terminates tokens arriving from
	 *    flows that have already passed this junction,
	 * 1: means that any arriving tokens will be passed through without being
	 *    terminated,
	 * 2: discards a token arriving when more than one token is tracked for it.
	 */
	private int joinMode = 0;

	/**
	 * Creates a new object with default property values.
	 *
	 * @param container The IElementContainer holding the new
	 * XORJoinJunction.
	 * @param Name The symbolic identifier to used for the new object. Must
	 * be unique within the container or an exception will be thrown.
	 * @exception NameAlreadyExistException If the name is not unique within
	 * the Swimlane.
	 */
	public XORJoinJunction(IElementContainer container, String Name)
		throws NameAlreadyExistException
	{
		super(container, Name);
		joinTracker = new JoinTokenTracker(this);
		// The constructor selects pass-through mode, so the field default of 0 only applies when a
		// subclass or caller sets it back; addToken reads the mode on every arrival.
		setJoinMode(1);
	}

	/**
	 * The BPMN type for the XORJoinJunction is always "exclusiveGateway".
	 */
	@Override
	public String getBpmnTypeName() {
		return "exclusiveGateway";
	}

	/**
	 * Handles token arrival at the XORJoinJunction instance.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		checkForMaxTokenFeedback(token);
		token.setState(0);
		// Any mode value other than 0 or 2 falls through to plain pass-through, so an out-of-range
		// setting behaves like mode 1.
		if (getJoinMode() == 0) {
			addTokenInDefaultMode(token);
		} else if (getJoinMode() == 2) {
			addTokenDiscardingExtra(token);
		} else {
			passTokenThrough(token);
		}
	}

	/**
	 * Handles token arrival at the XORJoinJunction instance in its default mode.
	 * The LSIM default join mode will discard tokens thus terminating multiple
	 * concurrent flows.
	 */
	private void addTokenInDefaultMode(Token token) throws InvalidSequenceFlowException {
		// The first token of a flow registers this junction in the sibling terminate list; any
		// later sibling finds it there and is ended here instead of continuing.
		if (isSymbolInTokenTerminateList(token)) {
			releaseCommittedResource(token);
			token.setState(3);
			token.setLocation(this);
			if (!token.isProcessToken()) {
				// A child token is removed from its parent's children and the parent is
				// reactivated, while a process token goes to the process output instead.
				token.getParent().getChildTokens().remove(token);
				token.getParent().getChildTokens().reactivate(6);
			} else {
				getProcess().getProcessOutput().addToken(token);
			}
		} else {
			token.getParent().getChildTokens().addToTerminateList(this);
			passTokenThrough(token);
		}
	}

	/**
	 * Passes the Token through to the outgoing sequence flow.
	 */
	private void passTokenThrough(Token token) throws InvalidSequenceFlowException {
		updateTokenStarted(token);
		token.setLocation(this);
		updateTokenCompleted(token);
		getSequenceFlow().addToken(token); 		
	}

	/**
	 * Handles token arrival at the XORJoinJunction instance. If more than one
	 * token is tracked for the arriving token and this junction is not yet in
	 * its terminate list, the token is discarded and a model error is issued.
	 */
	private void addTokenDiscardingExtra(Token token) throws InvalidSequenceFlowException {
		// A token is discarded only when the tracker holds more than one arrival for it and this
		// junction is not yet registered; registering first means later siblings take the quieter
		// branch below.
		if ((joinTracker.getArrivals(token).size() > 1) && !isSymbolInTokenTerminateList(token)) {
			token.getParent().getChildTokens().addToTerminateList(this);
			updateTokenStarted(token);
			token.setLocation(this);
			updateTokenDiscarded(token);
			releaseCommittedResource(token);
			token.setState(3);
			if (!token.isProcessToken()) {
				token.getParent().getChildTokens().remove(token);
				token.getParent().getChildTokens().reactivate(6);
			} else {
				getProcess().getProcessOutput().addToken(token);
			}			
			String msg = MessageFormat.format(
				ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.EpcResource").getString("XORJoinJunction_DiscardingToken_fmt"),
				new Object[] {getLoggableName(), token.getTokenType().getLoggableName(), new Long(token.getUniqueId())});
			getModel().getModelEventManager().onModelError(this, 17, msg);
		} else if (isSymbolInTokenTerminateList(token)) {
			releaseCommittedResource(token);
			token.setState(3);
			if (!token.isProcessToken()) {
				token.getParent().getChildTokens().remove(token);
				token.getParent().getChildTokens().reactivate(6);
			} else {
				getProcess().getProcessOutput().addToken(token);
			}
		} else {
			passTokenThrough(token);
		}	
	}

	/**
	 * Transfers the resources allocated to one token to another taking care of
	 * overlaps. This is the version used by the XORJoinJunction class.
	 */
	protected void mergeResource(Token token1, Token token2) {
		// prepareMerge runs once before the copy so that overlapping allocations already held by
		// token1 are handled by ResourcesAllocated.
		token1.getResourcesAllocated().prepareMerge(true);
		for (int i = 0; i < token2.getResourcesAllocated().size(); i++) {
			token1.getResourcesAllocated().addAllocation(token2.getResourcesAllocated().get(i));
		}
	}

	/**
	 * Returns true if this instance is in the token's terminate list.
	 */
	protected boolean isSymbolInTokenTerminateList(Token token) {
		Vector list = token.getTerminateList();
		for (int i = 0; i < list.size(); i++) {
			Symbol sym = (Symbol)list.elementAt(i);
			if (sym.equals(this)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Walks the token's local visited list backwards and returns false if an
	 * XORSplitJunction is reached that is not matched by a later visited
	 * XORJoinJunction other than this one.
	 */
	protected boolean isTokenInDiscriminatingFlow(Token token) {
		// Joins other than this one are counted walking backwards, and each split consumes one; a
		// split met with no pending join means the token is still inside an unmatched XOR branch.
		// For example, visited order split, join2, split gives true, but join2, split gives false.
		boolean ret = true;
		int cntJoins = 0;
		for (int i = token.getLocalVisitedList().size()-1; i >= 0; i--) {
			Symbol s = (Symbol)token.getLocalVisitedList().get(i);
			if (s instanceof XORJoinJunction) {
				if (!s.equals(this)) {
					cntJoins++;
				}
			} else if (s instanceof XORSplitJunction) {
				if (cntJoins == 0) {
					ret = false;
					break;
				} else {
					cntJoins--;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the join mode
	 */
	public int getJoinMode() {
		return joinMode;
	}

	/**
	 * Sets the join mode
	 */
	public void setJoinMode(int value) {
		joinMode = value;
	}

	/**
	 * Returns a clone of the current XORJoinJunction instance.
	 */
	@Override
	protected Object clone(IElementContainer container, String name)
		throws CloneNotSupportedException {
		XORJoinJunction otherInstance = (XORJoinJunction)super.clone(container, name);
		// Each clone needs its own tracker bound to itself; sharing the original's would mix
		// arrivals between junctions.
		otherInstance.joinTracker = new JoinTokenTracker(otherInstance);
		return otherInstance;
	}
}
