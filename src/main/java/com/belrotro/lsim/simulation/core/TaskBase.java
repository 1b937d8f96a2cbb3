package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.statistics.Accumulator;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * A task that keeps statistics of its tokens and costs them: the time cost rate is charged per
 * unit of busy time and the completion cost once per completed token. It takes tokens in, lets
 * them wait for resources and for messages and lets them go; subclasses do the work in between.
 * A message arriving through an incoming message flow goes to the waiting token of the same
 * execution context, or else to the longest waiting token; without a waiting token it is queued.
 * For a definition every statistic combines its clones.
 */
public abstract class TaskBase extends TaskCommon implements CompensableElement {
	/** The token state of waiting for a resource. */
	static final int WAITING_FOR_RESOURCE = 4;
	/** The token state of an interrupted token. */
	static final int INTERRUPTED = 9;

	private TaskStatistics stats;
	private Expression timeCost;
	private Expression completionCost;

	/** Tokens waiting for a message, with the time they began to wait. */
	private LinkedHashMap messageWaits;
	/** Messages received that no token has taken yet. */
	private LinkedList messages;
	private long messagesReceived;
	private long messagesServiced;
	private long messagesSent;
	private Tally messageWaitTally;
	private Accumulator messagesWaiting;
	private Accumulator tokensWaitingForMessage;
	private long compensatedCount;

	protected TaskBase(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		stats = new TaskStatistics(this);
		timeCost = new Expression(this, "timeCost", 0.0);
		completionCost = new Expression(this, "completionCost", 0.0);
		initMessaging();
	}

	private void initMessaging() {
		// A LinkedHashMap keeps insertion order, so its first key is the token that has waited
		// longest, which addMessage falls back to.
		messageWaits = new LinkedHashMap();
		// Messages are appended at the end, so the head is the oldest queued message.
		messages = new LinkedList();
		messageWaitTally = new Tally();
		messagesWaiting = new Accumulator(getModel());
		tokensWaitingForMessage = new Accumulator(getModel());
	}

	TaskStatistics getStats() {
		return stats;
	}

	/**
	 * Returns the cost rate charged per unit of busy time.
	 */
	public Expression getTimeCost() {
		return timeCost;
	}

	/**
	 * Returns the cost charged once for each completed token.
	 */
	public Expression getCompletionCost() {
		return completionCost;
	}

	@Override
	public TaskTokenCollection getTokenCollection() {
		return stats.getTokenCollection();
	}

	// ------------------------------------------------------------------ token flow

	/**
	 * Takes the token in: it is located here, counted, the enter statements run and the arrival is
	 * announced. Then the attached events start watching the token; unless one of them takes it
	 * at once, the work begins.
	 */
	@Override
	void enterTask(Token token) throws InvalidSequenceFlowException {
		// The location is set first, so the enter statements, listeners and attached events
		// already see the token here.
		token.setLocation(this);
		// finishToken measures the time in the task from this arrival time.
		token.setArrivalTime(getModel().getCurrentTime());
		token.getBusyStateCalculator().startTask();
		stats.recordEntry(token);
		executeTokenEnterStatements(token);
		getTaskEventManager().fireTokenArrived(token);
		// startToken returns true when an attached event takes the token at once; then no work
		// begins.
		if (!getIntermediateEvents().startToken(token))
			beginWork(token);
	}

	/**
	 * Begins the work on a token that has entered.
	 */
	abstract void beginWork(Token token) throws InvalidSequenceFlowException;

	/**
	 * Returns true when the resource rule names any resource.
	 */
	boolean needsResources() {
		// Without a resource expression the token starts at once instead of queuing.
		return getResourceRule().getResourceExpression() != null;
	}

	/**
	 * Puts the token in the queue for the resources of the rule. Once they are allocated the token
	 * is reactivated here.
	 */
	void requestResources(Token token) {
		stats.recordRelease(token);
		// The state is set before the request is queued, because reactivateToken starts only
		// tokens in WAITING_FOR_RESOURCE.
		token.setState(WAITING_FOR_RESOURCE);
		stats.recordPending();
		getTaskEventManager().fireTokenWaitingForResourceStarted(token);
		getModel().getExecutive().getScheduler().add(ResourceRequest.newRequest(token, getResourceRule()));
	}

	/**
	 * Counts the start of the work on a token, which holds its resources by now: the use of each
	 * begins, for the resource's statistics and in the token's usage periods.
	 */
	void recordStart(Token token) {
		// The exit count is the number of tokens started.
		stats.recordExit(token);
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		for (int i = 0; i < token.getResourcesAllocated().size(); i++) {
			stats.recordResourceAcquire(token, token.getResourcesAllocated().get(i).getResource());
			// Acquisitions are counted for every token; usage periods only for tokens the
			// collection holds details of.
			if (info != null)
				info.getResourceUsagePeriods().addPeriod().start(token);
		}
		getTaskEventManager().fireTokenStarted(token);
	}

	/**
	 * Ends the use of the resources the token holds here: the resources cost the time of use and
	 * the token's open usage periods close.
	 */
	private void recordResourcesEnd(Token token) {
		for (int i = 0; i < token.getResourcesAllocated().size(); i++)
			stats.recordResourceRelease(token, token.getResourcesAllocated().get(i).getResource());
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		for (int i = 0; info != null && i < info.getResourceUsagePeriods().size(); i++) {
			// Completed time -1 marks a period still open; periods already ended keep their end.
			if (info.getResourceUsagePeriods().get(i).getCompleted() == -1)
				info.getResourceUsagePeriods().get(i).end(token);
		}
	}

	/**
	 * Completes the token: the attached events stop watching it, it is counted and costed, the
	 * risks of the task may occur, it gives back its uncommitted resources, runs the leave
	 * statements and leaves the task.
	 */
	void finishToken(Token token) throws InvalidSequenceFlowException {
		// The attached events stop watching first, so none of them catches a token that is
		// leaving.
		getIntermediateEvents().stopToken(token);
		// The resource use ends before the completion is recorded and costed.
		recordResourcesEnd(token);
		stats.recordCompletion(token);
		getRisks().evaluate(token);
		// From arrival to now, e.g. arrived at 3 and done at 10 gives 7.
		stats.recordQueueTime(getModel().getCurrentTime() - token.getArrivalTime());
		// Resources are given back only after their use was recorded and the risks evaluated.
		token.getResourcesAllocated().release();
		executeTokenLeaveStatements(token);
		getTaskEventManager().fireTokenCompleted(token);
		// State 0 clears BUSY before the token leaves, so a late completeToken or reactivateToken
		// here leaves it alone.
		token.setState(0);
		leaveTask(token);
	}

	/**
	 * Takes a token out of the task before it is done: an interrupting event caught it (failed is
	 * false) or an error occurred (failed is true). Tokens not in this task are left alone.
	 */
	void abandonToken(Token token, boolean failed) {
		if (stats.getTokenCollection().getInfo(token) == null)
			return;
		// Descheduling drops the pending task-time event, so it cannot complete the token after it
		// is taken out.
		token.deschedule();
		recordResourcesEnd(token);
		if (messageWaits.containsKey(token)) {
			// The accumulator is updated with the count before the change, so the time since its
			// last update is weighted by the old count; the other updates follow the same rule.
			tokensWaitingForMessage.update(messageWaits.size());
			messageWaits.remove(token);
		}
		if (failed) {
			stats.recordDone(token);
			stats.getTokenCollection().abortToken(token);
			getTaskEventManager().fireTokenAbandoned(token);
		} else {
			stats.recordCancel(token);
			stats.getTokenCollection().terminateToken(token);
			getTaskEventManager().fireTokenTerminated(token);
		}
		token.getResourcesAllocated().release();
	}

	@Override
	protected Token onCancel(ActivitySource source, Token token) {
		// The task lets go of the token before the superclass routes it on; every interrupting
		// handler below does the same.
		abandonToken(token, false);
		return super.onCancel(source, token);
	}

	@Override
	protected Token onError(ActivitySource source, Token token) {
		abandonToken(token, true);
		return super.onError(source, token);
	}

	@Override
	protected Token onEscalation(ActivitySource source, Token token) {
		abandonToken(token, false);
		return super.onEscalation(source, token);
	}

	@Override
	protected Token onMessage(ActivitySource source, Token token) {
		abandonToken(token, false);
		return super.onMessage(source, token);
	}

	@Override
	protected Token onSignal(ActivitySource source, Token token) {
		abandonToken(token, false);
		return super.onSignal(source, token);
	}

	@Override
	protected Token onTimer(ActivitySource source, Token token) {
		abandonToken(token, false);
		return super.onTimer(source, token);
	}

	@Override
	protected Token onRule(ActivitySource source, Token token) {
		abandonToken(token, false);
		return super.onRule(source, token);
	}

	@Override
	protected void onTerminate(EndEventTerminate trigger, Token token) throws InvalidSequenceFlowException {
		abandonToken(token, false);
		super.onTerminate(trigger, token);
	}

	// ------------------------------------------------------------------ compensation

	/**
	 * The work of a token needs compensating when the token went through this task.
	 */
	@Override
	public boolean isCompensationRequired(Token token) {
		// The visited list is scanned from the newest entry; any visit through this task counts.
		for (int i = token.getVisitedList().size() - 1; i >= 0; i--) {
			if (((TokenLocationInfo) token.getVisitedList().elementAt(i)).getSymbol() == this)
				return true;
		}
		return false;
	}

	@Override
	public void handleCompensatingEvent(Token token) {
		getModel().getLogger().traceVerbose(this, "Compensating the work of a token in " + getLoggableName());
	}

	/**
	 * Counts the token as compensated and keeps a compensated entry for it.
	 */
	@Override
	public void handleCompensatedEvent(Token token) {
		compensatedCount++;
		stats.recordStateExit(token, TaskTokenStatus.Compensated);
	}

	/**
	 * Returns the number of tokens whose work in this task was compensated.
	 */
	public long getNumberOfTokensCompensated() {
		long total = compensatedCount;
		// A definition adds the counts of its clones; a clone returns only its own. The other
		// totals below work the same way.
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getNumberOfTokensCompensated();
		return total;
	}

	// ------------------------------------------------------------------ messages

	/**
	 * Sends a message about the token through every outgoing message flow.
	 */
	void sendMessages(Token token) throws InvalidSequenceFlowException {
		for (int i = 0; i < getOutgoingMessageFlows().size(); i++) {
			((MessageFlow) getOutgoingMessageFlows().get(i)).sendMessage(token);
			// One message per flow, so three outgoing flows count three sent.
			messagesSent++;
		}
	}

	/**
	 * Lets the token wait for a message (in state 8, as at a message event); a queued message is
	 * taken at once.
	 */
	void waitForMessage(Token token) throws InvalidSequenceFlowException {
		// The token stays BUSY while waiting; isWaitingForMessage tells the two apart, so
		// completeToken does not finish it.
		token.setState(BUSY);
		FlowSnapshot snapshot = takeMessage(token);
		if (snapshot != null) {
			// A queued message is taken now, so the token's wait is zero.
			deliverMessage(token, snapshot, getModel().getCurrentTime());
		} else {
			tokensWaitingForMessage.update(messageWaits.size());
			messageWaits.put(token, Double.valueOf(getModel().getCurrentTime()));
		}
	}

	boolean isWaitingForMessage(Token token) {
		return messageWaits.containsKey(token);
	}

	private FlowSnapshot takeMessage(Token token) {
		FlowSnapshot found = null;
		for (Iterator i = messages.iterator(); found == null && i.hasNext();) {
			FlowSnapshot snapshot = (FlowSnapshot) i.next();
			// A message of the token's own execution context is preferred; otherwise the oldest
			// queued one is taken.
			if (snapshot.getContext() == token.getExecutionContext())
				found = snapshot;
		}
		if (found == null && !messages.isEmpty())
			found = (FlowSnapshot) messages.getFirst();
		if (found != null) {
			messagesWaiting.update(messages.size());
			messages.remove(found);
		}
		return found;
	}

	@Override
	protected void addMessage(FlowSnapshot snapshot) throws InvalidSequenceFlowException {
		messagesReceived++;
		Token found = null;
		// A token of the message's execution context is preferred; otherwise the longest waiting
		// token gets it.
		for (Iterator i = messageWaits.keySet().iterator(); found == null && i.hasNext();) {
			Token token = (Token) i.next();
			if (token.getExecutionContext() == snapshot.getContext())
				found = token;
		}
		if (found == null && !messageWaits.isEmpty())
			found = (Token) messageWaits.keySet().iterator().next();
		if (found != null) {
			tokensWaitingForMessage.update(messageWaits.size());
			// Removing the wait gives the time the token began to wait, for its block time.
			double since = ((Double) messageWaits.remove(found)).doubleValue();
			deliverMessage(found, snapshot, since);
		} else {
			messagesWaiting.update(messages.size());
			messages.addLast(snapshot);
		}
	}

	/**
	 * Hands the message to the token, whose wait began at the given time, and lets it go on.
	 */
	private void deliverMessage(Token token, FlowSnapshot snapshot, double since) throws InvalidSequenceFlowException {
		messagesServiced++;
		// How long the message waited for a token, e.g. sent at 4 and taken at 9 gives 5.
		messageWaitTally.update(getModel().getCurrentTime() - snapshot.getTime());
		// How long the token waited for the message; zero when a queued message was taken at once.
		stats.recordBlockTime(getModel().getCurrentTime() - since);
		token.getAttributes().merge(snapshot.getAttributes());
		stats.getTokenCollection().recordMessageWait(token, snapshot);
		messageReceived(token);
	}

	/**
	 * Goes on with a token that received the message it waited for.
	 */
	void messageReceived(Token token) throws InvalidSequenceFlowException {
		finishToken(token);
	}

	/**
	 * Returns the number of messages this task sent.
	 */
	public long getNumberOfMessagesSent() {
		long total = messagesSent;
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getNumberOfMessagesSent();
		return total;
	}

	public long getNumberOfMessagesReceived() {
		long total = messagesReceived;
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getNumberOfMessagesReceived();
		return total;
	}

	/**
	 * Returns the number of messages handed to a token.
	 */
	public long getNumberOfMessagesServiced() {
		long total = messagesServiced;
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getNumberOfMessagesServiced();
		return total;
	}

	/**
	 * Returns the number of messages received but not yet taken by a token.
	 */
	public long getNumberOfMessagesWaiting() {
		// Derived from the totals, so after resetStatistics it still counts the messages left in
		// the queue.
		return getNumberOfMessagesReceived() - getNumberOfMessagesServiced();
	}

	public long getNumberOfTokensWaitingForMessage() {
		long total = messageWaits.size();
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getNumberOfTokensWaitingForMessage();
		return total;
	}

	/**
	 * Returns the total time tokens waited for their message.
	 */
	public double getTotalTimeWaitingForMessage() {
		return stats.getTotalBusyTime(false);
	}

	public double getAverageTokenWaitTimeForMessage() {
		return stats.getMeanBlockTime();
	}

	/**
	 * Returns the total time messages waited for a token to take them.
	 */
	public double getTotalMessageWaitTime() {
		double total = messageWaitTally.getSum();
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getTotalMessageWaitTime();
		return total;
	}

	public double getAverageMessageWaitTime() {
		long serviced = getNumberOfMessagesServiced();
		// With no message serviced the average is 0 instead of a division by zero.
		return serviced > 0 ? getTotalMessageWaitTime() / serviced : 0;
	}

	/**
	 * Returns the time-weighted average number of messages waiting for a token.
	 */
	public double getAverageNumberOfMessagesWaiting() {
		// The accumulator is brought up to the current time before its mean is read.
		messagesWaiting.update(messages.size());
		double total = messagesWaiting.getMean();
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getAverageNumberOfMessagesWaiting();
		return total;
	}

	/**
	 * Returns the time-weighted average number of tokens waiting for a message.
	 */
	public double getAverageNumberOfTokensWaitingForMessage() {
		tokensWaitingForMessage.update(messageWaits.size());
		double total = tokensWaitingForMessage.getMean();
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskBase) getClones().elementAt(i)).getAverageNumberOfTokensWaitingForMessage();
		return total;
	}

	// ------------------------------------------------------------------ statistics

	/**
	 * Returns the number of tokens that arrived at this task.
	 */
	public long getNumberOfTokensArrived() {
		return stats.getEntryCount();
	}

	/**
	 * Returns the number of tokens whose work started, resources allocated.
	 */
	public long getNumberOfTokensStarted() {
		return stats.getExitCount();
	}

	public long getNumberOfTokensCompleted() {
		return stats.getCompletedCount();
	}

	/**
	 * Returns the number of tokens taken out of the task by an error.
	 */
	public long getNumberOfTokensFailed() {
		return stats.getAllCompletedCount();
	}

	/**
	 * Returns the number of tokens taken out of the task by an interrupting event.
	 */
	public long getNumberOfTokensTerminated() {
		return stats.getAllCancelledCount();
	}

	/**
	 * Returns the number of tokens now in the task.
	 */
	public long getNumberOfTokensCurrent() {
		return stats.getWaitingCount();
	}

	public long getNumberOfTokensCurrentlyBusy() {
		return stats.getBusyCount();
	}

	/**
	 * Returns the number of tokens now waiting for resources.
	 */
	public long getNumberOfTokensWaitingToStart() {
		return stats.getPendingCount();
	}

	public double getTotalTimeBusy() {
		return stats.getTotalServiceTime(false);
	}

	public double getAverageTimeBusy() {
		return stats.getMeanServiceTime();
	}

	public double getMinimumTimeBusy() {
		return stats.getMinServiceTime();
	}

	public double getMaximumTimeBusy() {
		return stats.getMaxServiceTime();
	}

	public double getStdDevTimeBusy() {
		return stats.getServiceStdDev();
	}

	/**
	 * Returns the total time the completed tokens spent in the task, from arrival to completion.
	 */
	public double getTotalTimeInTask() {
		return stats.getTotalPendingTime(false);
	}

	public double getAverageTimeInTask() {
		return stats.getMeanQueueTime();
	}

	public double getMinimumTimeInTask() {
		return stats.getMinQueueTime();
	}

	public double getMaximumTimeInTask() {
		return stats.getMaxQueueTime();
	}

	public double getStdDevTimeInTask() {
		return stats.getQueueStdDev();
	}

	/**
	 * Returns the total time the tokens that left the task waited for resources.
	 */
	public double getTotalTimeWaitingForResource() {
		return getTotalTimeWaitingForResource(false);
	}

	/**
	 * Returns the total time tokens waited for resources; with includeActive the waiting so far of
	 * the tokens still in the task is added.
	 */
	public double getTotalTimeWaitingForResource(boolean includeActive) {
		double total = stats.getTotalWaitTime(false);
		if (includeActive) {
			// The waits so far of the active tokens are added on top of the completed total.
			for (Object token : stats.getTokenCollection().getActiveTokens())
				total += ((Token) token).getBusyStateCalculator().calculateWaitTime();
		}
		return total;
	}

	public double getAverageTimeWaitingForResource() {
		return stats.getMeanWaitTime();
	}

	public double getMinimumTimeWaitingForResource() {
		return stats.getMinWaitTime();
	}

	public double getMaximumTimeWaitingForResource() {
		return stats.getMaxWaitTime();
	}

	public double getStdDevTimeWaitingForResource() {
		return stats.getWaitStdDev();
	}

	/**
	 * Returns the time-weighted average number of tokens waiting for resources.
	 */
	public double getAverageNumberOfTokensWaitingForResource() {
		return stats.getThroughputRate();
	}

	public long getMinimumNumberOfTokensWaitingForResource() {
		return stats.getTokenCollection().getMinimumNumberOfTokensWaitingForResource();
	}

	public long getMaximumNumberOfTokensWaitingForResource() {
		return stats.getTokenCollection().getMaximumNumberOfTokensWaitingForResource();
	}

	/**
	 * Returns the average number of resource units a started token used.
	 */
	public double getAverageNumberOfResourcesUsed() {
		return stats.getAverageResourceQuantity();
	}

	public long getMinimumNumberOfResourcesUsed() {
		return stats.getMinResourceQuantity();
	}

	public long getMaximumNumberOfResourcesUsed() {
		return stats.getMaxResourceQuantity();
	}

	/**
	 * Returns the total time cost: busy time times the time cost rate, summed over tokens.
	 */
	public double getTotalTimeCost() {
		return stats.getTotalTimeCost2();
	}

	/**
	 * Returns the total completion cost of the tokens.
	 */
	public double getTotalCompletionCost() {
		return stats.getTotalCompletionCost2();
	}

	// ------------------------------------------------------------------ life cycle

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		stats.resetStatistics();
		// Messages and tokens still waiting stay counted, as received and not serviced.
		messagesReceived -= messagesServiced;
		messagesServiced = 0;
		messagesSent = 0;
		compensatedCount = 0;
		messageWaitTally.resetStatistics();
		messagesWaiting.resetStatistics();
		tokensWaitingForMessage.resetStatistics();
	}

	@Override
	protected void reset() {
		super.reset();
		stats.resetAll();
		// A reset drops queued messages and waiting tokens, unlike resetStatistics.
		initMessaging();
		messagesReceived = 0;
		messagesServiced = 0;
		messagesSent = 0;
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		TaskBase copy = (TaskBase) super.clone(container, name);
		copy.timeCost = (Expression) timeCost.clone(copy);
		copy.completionCost = (Expression) completionCost.clone(copy);
		copy.stats = (TaskStatistics) stats.copyFor(copy);
		// The copy keeps the token collection capacity of the original.
		copy.stats.getTokenCollection().setCapacity(stats.getTokenCollection().getCapacity());
		// Each copy gets message queues, accumulators and counts of its own, starting empty.
		copy.initMessaging();
		copy.messagesReceived = 0;
		copy.messagesServiced = 0;
		copy.messagesSent = 0;
		copy.compensatedCount = 0;
		return copy;
	}
}
