package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.statistics.Tally;

/**
 * A task whose work is a series of cycles. A token arriving waits for the start delay, then for
 * the resources of the rule, and goes through the cycles one after the other before it completes.
 * A Receive task first waits for a message, a Service task sends a request as it starts and waits
 * for the reply at the end, and a Send task sends a message at the end.
 */
public class TaskMultiCycle extends TaskBase {
	/** The token state of waiting for the start delay to pass. */
	static final int START_DELAY = 7;
	/**
	 * START_DELAY as a state set for calculateBusyTime, which measures the time spent in the given
	 * states.
	 */
	private static final int[] START_DELAY_STATES = { START_DELAY };

	private TaskCycles cycles;
	private Expression startDelayTime;
	private Expression executionInterval;
	private int taskType;
	private Tally startDelayTally;
	private CycleTokenCollection cycleTokens;

	public TaskMultiCycle(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		cycles = new TaskCycles(this);
		// Both default to 0, so a new task has no start delay.
		startDelayTime = new Expression(this, "startDelayTime", 0.0);
		executionInterval = new Expression(this, "executionInterval", 0.0);
		taskType = TaskType.None;
		startDelayTally = new Tally();
		cycleTokens = new CycleTokenCollection(this);
	}

	@Override
	public String getBpmnTypeName() {
		return "task";
	}

	/**
	 * Returns the cycles of the work, in the order tokens go through them.
	 */
	public TaskCycles getCycles() {
		return cycles;
	}

	/**
	 * Returns the time a token waits after arriving, before it asks for resources.
	 */
	public Expression getStartDelayTime() {
		return startDelayTime;
	}

	/**
	 * Returns the interval at which the task is carried out.
	 */
	public Expression getExecutionInterval() {
		return executionInterval;
	}

	/**
	 * Returns the kind of task.
	 *
	 * @see TaskType
	 */
	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	/**
	 * Returns the details kept of the tokens that went through this task, with the busy and
	 * interrupted times of each cycle. For a definition it is rebuilt from all clones on each call.
	 */
	@Override
	public CycleTokenCollection getTokenCollection() {
		// The merge starts from a cleared collection, so repeated calls do not add the clones'
		// entries twice, and the definition's own entries are dropped. The merged entries are the
		// clones' own info objects.
		if (isDefinition()) {
			cycleTokens.clearInfos();
			for (int i = 0; i < getClones().size(); i++)
				cycleTokens.mergeFrom(((TaskMultiCycle) getClones().elementAt(i)).cycleTokens);
		}
		return cycleTokens;
	}

	// ------------------------------------------------------------------ token flow

	@Override
	void beginWork(Token token) throws InvalidSequenceFlowException {
		cycleTokens.addToken(token);
		// -1 marks that no cycle has started for the token yet.
		token.setCycleIndex(-1);
		// A Receive task waits for its message first, and messageReceived then goes on to the
		// start delay. For the other types a received message finishes the token.
		if (taskType == TaskType.Receive)
			waitForMessage(token);
		else
			startDelay(token);
	}

	@Override
	void messageReceived(Token token) throws InvalidSequenceFlowException {
		if (taskType == TaskType.Receive)
			startDelay(token);
		else
			finishToken(token);
	}

	/**
	 * Lets the token wait for the start delay, if there is one, before it asks for resources.
	 */
	private void startDelay(Token token) throws InvalidSequenceFlowException {
		double delay = startDelayTime.evaluateDouble(token);
		// A delay of 0 or less skips the START_DELAY state and the start-delay tally entirely.
		if (delay > 0) {
			token.setState(START_DELAY);
			getTokenCollection().startStartDelay(token);
			getTaskEventManager().fireTokenStartDelayStarted(token);
			token.schedule(delay, this, "startDelayTime");
		} else {
			acquireResources(token);
		}
	}

	private void acquireResources(Token token) throws InvalidSequenceFlowException {
		if (needsResources())
			requestResources(token);
		else
			startCycles(token);
	}

	private void startCycles(Token token) throws InvalidSequenceFlowException {
		// The start is recorded before a Service task sends its request, and the state is BUSY
		// before the first cycle begins.
		recordStart(token);
		if (taskType == TaskType.Service)
			sendMessages(token);
		token.setState(BUSY);
		cycles.start(token);
	}

	/**
	 * A token waiting for resources got them and starts its cycles. A token in any other state is
	 * not waiting for anything here, so it is left as it is.
	 */
	@Override
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		if (token.getState() == WAITING_FOR_RESOURCE)
			startCycles(token);
	}

	/**
	 * Called when a scheduled time of the token has passed: the start delay, the time of its
	 * current cycle, or (with no cycle left) the end of the work, which completes the token.
	 */
	@Override
	protected void completeToken(Token token) throws InvalidSequenceFlowException {
		// The start delay is checked first. A token in a cycle goes to that cycle's complete. With
		// no cycle left, a Service task with incoming message flows waits for the reply; one
		// without them finishes directly.
		if (token.getState() == START_DELAY) {
			// Adds this token's time in START_DELAY to the tally that getTotalStartDelayTime sums.
			startDelayTally.update(token.getBusyStateCalculator().calculateBusyTime(START_DELAY_STATES));
			getTokenCollection().stopStartDelay(token);
			getTaskEventManager().fireTokenStartDelayCompleted(token);
			acquireResources(token);
		} else if (token.getCurrentCycle() >= 0) {
			cycles.get(token.getCurrentCycle()).complete(token);
		} else if (taskType == TaskType.Service && getIncomingMessageFlows().size() > 0) {
			waitForMessage(token);
		} else {
			if (taskType == TaskType.Send)
				sendMessages(token);
			finishToken(token);
		}
	}

	@Override
	void finishToken(Token token) throws InvalidSequenceFlowException {
		cycleTokens.completeToken(token);
		super.finishToken(token);
	}

	@Override
	void abandonToken(Token token, boolean failed) {
		// A token with no active info never began work here; without this check abortToken and
		// terminateToken would throw NullPointerException.
		if (cycleTokens.getInfo(token) != null) {
			if (failed)
				cycleTokens.abortToken(token);
			else
				cycleTokens.terminateToken(token);
		}
		super.abandonToken(token, failed);
	}

	/**
	 * A token busy in a cycle is interrupted while the resource is off duty: the rest of its cycle
	 * time is kept in its behavior, and the unit stays with the interrupted token until it is back
	 * on duty.
	 */
	@Override
	boolean suspendResource(Resource resource, Token token) {
		// If the base class refuses the suspension, the token is left untouched.
		if (!super.suspendResource(resource, token))
			return false;
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		if (info != null && token.getState() == BUSY && token.getCurrentCycle() >= 0) {
			// The remaining time is due minus now: due 15 and now 12 leave 3 to run after
			// resuming, with the interruption starting at 12. A negative due leaves 0.
			double due = token.getTimeOfNextEvent();
			double now = getModel().getCurrentTime();
			token.deschedule();
			info.setBehavior(new Task.Behavior(due < 0 ? 0 : due - now, now));
			token.setState(INTERRUPTED);
			// The cycle statistics release the token, so its interruption begins there.
			cycles.get(token.getCurrentCycle()).getStatistics().releaseToken(token);
		}
		// False exactly when the token is now INTERRUPTED.
		return token.getState() != INTERRUPTED;
	}

	/**
	 * An interrupted token goes back to its cycle for the rest of the cycle time.
	 */
	@Override
	void resumeResource(Resource resource, Token token) {
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		if (info != null && token.getState() == INTERRUPTED && info.getBehavior() != null) {
			Task.Behavior behavior = info.getBehavior();
			// The behavior is cleared first, so a second resume for the same token does nothing.
			info.setBehavior(null);
			TaskCycle cycle = cycles.get(token.getCurrentCycle());
			// The interruption length is now minus the time it began: resuming at 20 after 12
			// records 8.
			cycle.getStatistics().recordInterruption(token, getModel().getCurrentTime() - behavior.getInterruptedAt());
			token.setState(BUSY);
			// Only the remaining time is scheduled, under the cycle's name, so it ends as a normal
			// cycle end.
			token.schedule(behavior.getRemainingTime(), this, cycle.getName());
		}
	}

	// ------------------------------------------------------------------ statistics

	public long getNumberOfTokensCurrentlyInStartDelay() {
		long count = 0;
		for (Object token : getTokenCollection().getActiveTokens()) {
			if (((Token) token).getState() == START_DELAY)
				count++;
		}
		return count;
	}

	/**
	 * Returns the total time tokens waited for their start delay to pass.
	 */
	public double getTotalStartDelayTime() {
		double total = startDelayTally.getSum();
		// Only a definition adds its clones' totals; each clone returns just its own sum.
		for (int i = 0; isDefinition() && i < getClones().size(); i++)
			total += ((TaskMultiCycle) getClones().elementAt(i)).getTotalStartDelayTime();
		return total;
	}

	// ------------------------------------------------------------------ life cycle

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		startDelayTally.resetStatistics();
		for (int i = 0; i < cycles.size(); i++)
			cycles.get(i).resetStatistics();
	}

	@Override
	protected void reset() {
		super.reset();
		for (int i = 0; i < cycles.size(); i++)
			cycles.get(i).reset();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		TaskMultiCycle copy = (TaskMultiCycle) super.clone(container, name);
		copy.cycles = (TaskCycles) cycles.clone(copy);
		copy.startDelayTime = (Expression) startDelayTime.clone(copy);
		copy.executionInterval = (Expression) executionInterval.clone(copy);
		// A clone starts with an empty tally and history and keeps only the capacity.
		copy.startDelayTally = new Tally();
		copy.cycleTokens = new CycleTokenCollection(copy);
		copy.cycleTokens.setCapacity(cycleTokens.getCapacity());
		return copy;
	}

	/**
	 * The token details of a multi-cycle task: each token's info has a slot per cycle, which the
	 * cycle statistics keep up to date as tokens start, finish and are interrupted in a cycle.
	 */
	public static class CycleTokenCollection extends TaskTokenCollection {
		CycleTokenCollection(TaskMultiCycle task) {
			super(task);
		}

		@Override
		TaskTokenInfoFactory createInfoFactory() {
			return new TaskTokenInfoFactory() {
				@Override
				TaskTokenInfo createInfo(Token t, int st) {
					// At least one slot, even for a task with no cycles.
					return new TaskTokenInfo(t, Math.max(1, ((TaskMultiCycle) getTask()).getCycles().size()), getTask(), st);
				}
			};
		}

		void onTokenStarted(Token token, int cycle) {
			beginBusyCycle(token, cycle);
		}

		void onTokenCompleted(Token token, int cycle) {
			endBusyCycle(token, cycle);
		}

		void onTokenInterrupted(Token token, int cycle) {
			endBusyCycle(token, cycle);
		}

		void onTokenAborted(Token token, int cycle) {
			endBusyCycle(token, cycle);
		}

		/**
		 * The token gave its resources up in the cycle: its interruption begins.
		 */
		void onTokenReleased(Token token, int cycle) {
			beginInterruption(token, cycle);
		}

		void onResourceAcquired(Token token, Resource resource, int cycle) {
			startResourceUsage(token, resource, cycle);
		}

		void onResourceReleased(Token token, Resource resource, int cycle) {
			endResourceUsage(token, resource, cycle);
		}

		/**
		 * The token resumed the cycle after an interruption.
		 */
		void onInterruptionRecorded(Token token, int cycle, int cycleCount) {
			endInterruptionCycle(token, cycle, cycleCount);
		}
	}
}
