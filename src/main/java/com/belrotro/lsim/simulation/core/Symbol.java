package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Base class of every flow node (tasks, gateways, events, process inputs and outputs). A symbol
 * has incoming and outgoing sequence flows and message flows, and handles the tokens that reach
 * it: a token arrives through {@link #addToken(Token)}, is completed through
 * {@link #completeToken(Token)} and ends through {@link #finaliseToken(Token)}.
 */
public abstract class Symbol extends Element {

	/** The number of visits of one token to a symbol beyond which the token is taken as looping. */
	static final int MAX_FEEDBACK_COUNT = 1000;

	private SequenceFlows incomingSequenceFlows = new SequenceFlows();
	private SequenceFlows outgoingSequenceFlows = new SequenceFlows();
	private Vector incomingMessageFlows = new Vector();
	private Vector outgoingMessageFlows = new Vector();

	/**
	 * Creates a symbol in the given container.
	 * @param container the container of the symbol
	 * @param name the name, unique within the container
	 * @throws NameAlreadyExistException an element with the name exists in the container
	 */
	protected Symbol(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	/**
	 * Creates a symbol of the given container, added to the container's elements only when
	 * addToContainer is true.
	 * @throws NameAlreadyExistException an element with the name exists in the container
	 */
	protected Symbol(IElementContainer container, String name, boolean addToContainer) throws NameAlreadyExistException {
		super(container, name, addToContainer);
	}

	/**
	 * Returns the sequence flows leading to this symbol.
	 */
	public SequenceFlows getIncomingSequenceFlows() {
		return incomingSequenceFlows;
	}

	/**
	 * Returns the sequence flows leaving this symbol.
	 */
	public SequenceFlows getOutgoingSequenceFlows() {
		return outgoingSequenceFlows;
	}

	/**
	 * Returns the first outgoing sequence flow, or null when there is none.
	 */
	protected SequenceFlow getSequenceFlow() {
		return outgoingSequenceFlows.size() > 0 ? outgoingSequenceFlows.elementAt(0) : null;
	}

	/**
	 * Returns the message flows leading to this symbol.
	 */
	public Vector getIncomingMessageFlows() {
		return incomingMessageFlows;
	}

	/**
	 * Returns the message flows leaving this symbol.
	 */
	public Vector getOutgoingMessageFlows() {
		return outgoingMessageFlows;
	}

	/**
	 * Receives a message sent through a message flow. A plain symbol does not take messages, so it
	 * drops them; symbols that wait for messages override this.
	 * @param snapshot the message
	 */
	protected void addMessage(FlowSnapshot snapshot) throws InvalidSequenceFlowException {
		// Logged at verbose level only; the message is dropped without any error.
		getModel().getLogger().traceVerbose(this, "Message ignored by " + getLoggableName());
	}

	/**
	 * Handles a token arriving at this symbol: the arrival time is recorded. Subclasses move the
	 * token on.
	 * @param token the arriving token
	 */
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// The arrival time is the model clock at entry. Subclasses that call this first have it
		// set before their own work.
		token.setArrivalTime(getModel().getCurrentTime());
	}

	/**
	 * Called when the token has finished its work here (for example when its scheduled time
	 * arrives). The token becomes active again (state 0); subclasses pass it on.
	 * @param token the token
	 */
	protected void completeToken(Token token) throws InvalidSequenceFlowException {
		token.setState(0);
	}

	/**
	 * Called when a waiting token may go on (for example when another branch finished). By
	 * default the token is completed.
	 * @param token the waiting token
	 */
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		completeToken(token);
	}

	/**
	 * Called when the token ends at this symbol: it is removed.
	 * @param token the token
	 */
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		removeToken(token);
	}

	/**
	 * Removes the token from its family, releasing its committed resources, and marks it
	 * discarded (state 3). When no active token of the family is left, a token of the family that
	 * waits at the process output is passed to it again, so the process instance completes.
	 * @param token the token
	 */
	protected void removeToken(Token token) throws InvalidSequenceFlowException {
		releaseCommittedResource(token);
		// Removal and state 3 happen before getWaitingAtOutput, so this token is already out of
		// its family and discarded when that call runs.
		token.getChildTokens().remove(token);
		token.setState(3);
		// if it was the last active token of its process instance, a token that already reached
		// the process output completes the instance now
		Token waiting = token.getWaitingAtOutput();
		if (waiting != null) {
			// The waiting token re-enters at its own location, which may be a different symbol
			// from this one.
			waiting.getLocation().addToken(waiting);
		}
	}

	/**
	 * Gives back the committed resources the token holds (its uncommitted ones are given back at
	 * the end of each task).
	 * @param token the token
	 */
	protected void releaseCommittedResource(Token token) throws InvalidSequenceFlowException {
		ResourcesAllocated allocated = token.getResourcesAllocated();
		for (int i = allocated.size() - 1; i >= 0; i--) {
			ResourceAllocated allocation = allocated.get(i);
			// Uncommitted or already released allocations are skipped. Calling this twice for a
			// token therefore releases nothing twice.
			if (allocation.isCommit() && !allocation.isReleased()) {
				allocation.releaseResource(true);
				allocation.setReleased(true);
				allocation.getResource().getStatistics().recordCompletion(allocation.getToken());
				allocation.fireResourceEvents(false);
			}
		}
	}

	/**
	 * Tells the token listeners that the token entered the system at this symbol.
	 * @param token the token
	 */
	protected void notifyOnTokenEnter(Token token) {
		getModel().getTokenEventManager().onTokenEnter(token);
	}

	/**
	 * Tells the token listeners that the token left the system at this symbol.
	 * @param token the token
	 */
	protected void notifyOnTokenLeave(Token token) {
		getModel().getTokenEventManager().onTokenLeave(token);
	}

	/**
	 * Starts waiting for the token of the host this symbol is attached to. Returns true if the
	 * symbol took the token; a plain symbol does not.
	 * @param token the host's token
	 */
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		return false;
	}

	/**
	 * Stops what this symbol does for the given token. For a plain symbol (such as the start event
	 * of a sub-process being interrupted) the tokens its process runs for that token are
	 * interrupted; attached events override this to stop waiting for their host's token.
	 * @param token the token to stop for
	 */
	protected void stop(Token token) {
		interruptTokens(getProcess(), token);
	}

	/**
	 * Interrupts the tokens of this symbol's process that run for the given enclosing token (or a
	 * token of its family): each is cancelled at its location and discarded, then the process
	 * instance itself is cancelled (which compensates its work and records it as terminated), and
	 * the token that entered it is discarded (state 3), staying at the process input.
	 * @param triggeredFrom the process whose event causes the interruption
	 * @param parentToken the enclosing token whose tokens are interrupted
	 */
	void interruptTokens(Process triggeredFrom, Token parentToken) {
		Process process = getProcess();
		// Nothing is interrupted without an owning process or an enclosing token.
		if (process == null || parentToken == null) {
			return;
		}
		EventTrigger trigger = new EventTrigger(this, true);
		// Works on an array copy so that changes to the live token collections during cancellation
		// cannot disturb the loop.
		Object[] roots = process.getTokens().toArray();
		for (int i = 0; i < roots.length; i++) {
			Token root = (Token)roots[i];
			Token outer = root.getParentToken();
			// Matching is by family: every root whose parent token shares parentToken's root is
			// interrupted, not only roots started by parentToken itself.
			if (outer != null && outer.getRoot() == parentToken.getRoot()) {
				// A copy is needed because each token is removed from this same child list inside
				// the loop.
				Object[] family = root.getChildTokens().toArray();
				for (int j = 0; j < family.length; j++) {
					Token token = (Token)family[j];
					// Descheduled first so no pending event of the token fires after it has been
					// cancelled.
					token.deschedule();
					if (token.getLocation() != null) {
						token.getLocation().getIntermediateEventsListener().handleCancel(trigger, token);
					}
					root.getChildTokens().remove(token);
					token.setState(3);
				}
				// Order: the family is cancelled first, then the root, then its outer token is
				// descheduled and discarded last.
				process.getIntermediateEventsListener().handleCancel(trigger, root);
				outer.deschedule();
				outer.setState(3);
			}
		}
	}

	/**
	 * Throws an InvalidSequenceFlowException when the token has visited this symbol more than
	 * {@link #MAX_FEEDBACK_COUNT} times, taking it as caught in an endless loop.
	 * @param token the arriving token
	 */
	protected void checkForMaxTokenFeedback(Token token) throws InvalidSequenceFlowException {
		Vector visited = token.getLocalVisitedList();
		int count = 0;
		// Every visit in the token's local visited list is counted, so each check makes one pass
		// over the whole list.
		for (int i = 0; i < visited.size(); i++) {
			if (visited.get(i) == this) {
				count++;
			}
		}
		// Strictly greater: 1000 visits are allowed, and the 1001st fails.
		if (count > MAX_FEEDBACK_COUNT) {
			String message = MessageFormat.format(getRB().getString("Symbol_MaxFeedbackCount_Reached_fmt"),
					new Object[] {getLoggableName(), new Integer(MAX_FEEDBACK_COUNT)});
			// Reported to the model listeners before throwing, so they see the error even if a
			// caller handles the exception.
			getModel().getModelEventManager().onModelError(this, 2, message);
			throw new InvalidSequenceFlowException(this, message);
		}
	}

	/**
	 * Returns the token waiting here for the message of the snapshot, or null; a plain symbol
	 * waits for no message.
	 * @param snapshot the message
	 * @param onlyWaiting true to accept only tokens waiting for a message (state 8)
	 */
	Token findMatchingToken(FlowSnapshot snapshot, boolean onlyWaiting) {
		return null;
	}

	/**
	 * Returns the token of the context waiting here, or null; a plain symbol keeps no tokens.
	 * @param context the execution context
	 */
	Token findTokenFor(ExecutionContext context) {
		return null;
	}

	/**
	 * Returns the loop block that starts a loop at this symbol for the token, or null.
	 */
	LoopBlock getLoopBlockStart(Token token) {
		return null;
	}

	/**
	 * Returns the loop block that ends a loop at this symbol for the token, or null.
	 */
	LoopBlock getLoopBlockEnd(Token token) {
		return null;
	}

	/**
	 * Returns true if this symbol is a start or end point of its process.
	 */
	boolean isEndpoint() {
		return false;
	}

	@Override
	protected void initialize() throws SimulationException {
		// Initializing a plain symbol is only a reset, and that reset only clears statistics;
		// subclasses add their own steps.
		reset();
	}

	@Override
	protected void reset() {
		resetStatistics();
	}

	/**
	 * Returns a copy of this symbol in the given container, with no flows; flows are copied by
	 * the container that clones its symbols.
	 */
	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		Symbol result = (Symbol)super.clone(container, name);
		// Fresh lists so the clone shares no flow collections with this symbol.
		result.incomingSequenceFlows = new SequenceFlows();
		result.outgoingSequenceFlows = new SequenceFlows();
		result.incomingMessageFlows = new Vector();
		result.outgoingMessageFlows = new Vector();
		return result;
	}
}
