package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * One step of the work of a {@link TaskMultiCycle}: a token in the cycle is busy for the cycle
 * time, then goes on to the next cycle. The processing mode may let a token skip the cycle (for
 * example when it was already done once for the token or its batch).
 */
public class TaskCycle implements Cloneable {
	private TaskMultiCycle owner;
	private String name;
	private Expression cycleTime;
	private CodeStatements tokenEnterStatements;
	private CodeStatements tokenLeaveStatements;
	private TaskCycleProcessingMode.ProcessingMode processingMode;
	private TaskCycleStatistics statistics;
	private ExpressionContext expressionContext;

	/**
	 * Delegates with a cycle time of 1, which is what getCycleTime reports until it is set.
	 */
	TaskCycle(TaskMultiCycle owner, String name) {
		this(owner, name, 1.0);
	}

	/**
	 * The expression replaces the default cycle time of 1; if it fails to compile, the exception
	 * leaves the constructor and no cycle is returned.
	 */
	TaskCycle(TaskMultiCycle owner, String name, String expression) throws ScriptCompileException {
		this(owner, name);
		cycleTime.setExpression(expression);
	}

	TaskCycle(TaskMultiCycle owner, String name, double value) {
		this.owner = owner;
		this.name = name;
		this.cycleTime = new Expression(owner, "cycleTime", value);
		this.tokenEnterStatements = new CodeStatements(owner);
		this.tokenLeaveStatements = new CodeStatements(owner);
		// Always is the default mode, so every token goes through the cycle until
		// setProcessingMode changes it.
		this.processingMode = TaskCycleProcessingMode.ProcessingMode.create(TaskCycleProcessingMode.Always);
		initRuntime();
	}

	/**
	 * Builds the parts each copy must own: fresh statistics and an expression context bound to the
	 * owner and its model. It must run after owner is set, here and again in clone, or a copy
	 * would share them with the original.
	 */
	private void initRuntime() {
		statistics = new TaskCycleStatistics(this);
		expressionContext = new ExpressionContext();
		expressionContext.setElement(owner);
		expressionContext.setModel(owner.getModel());
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the time a token is busy in this cycle: 1 unless set.
	 */
	public Expression getCycleTime() {
		return cycleTime;
	}

	public CodeStatements getTokenEnterStatements() {
		return tokenEnterStatements;
	}

	public CodeStatements getTokenLeaveStatements() {
		return tokenLeaveStatements;
	}

	/**
	 * Returns when tokens go through this cycle.
	 *
	 * @see TaskCycleProcessingMode
	 */
	public int getProcessingMode() {
		return processingMode.getMode();
	}

	public void setProcessingMode(int mode) {
		processingMode = TaskCycleProcessingMode.ProcessingMode.create(mode);
	}

	/**
	 * Returns the task this cycle belongs to.
	 */
	public TaskMultiCycle getMultiCycle() {
		return owner;
	}

	TaskMultiCycle getTask() {
		return owner;
	}

	/**
	 * Returns the position of this cycle in its task, the first at 0.
	 */
	public int getCycleIndex() {
		// Looked up on each call, so the index follows the cycle's current place in the owner's
		// list.
		return owner.getCycles().indexOf(this);
	}

	TaskCycleStatistics getStatistics() {
		return statistics;
	}

	// ------------------------------------------------------------------ token flow

	/**
	 * Starts the cycle for the token, or moves it on at once when the processing mode skips it.
	 */
	void start(Token token) throws InvalidSequenceFlowException {
		// A skipped token records no arrival, runs no enter statements and fires no event; it goes
		// straight on to the next cycle.
		if (!processingMode.shouldProcess(token)) {
			owner.getCycles().advance(this, token);
			return;
		}
		statistics.recordTokenArrival(token);
		// One context serves every token of this cycle, so the token is set right before each
		// evaluation.
		expressionContext.setToken(token);
		tokenEnterStatements.evaluate(expressionContext);
		owner.getTaskEventManager().fireTokenTaskCycleStarted(token, this);
		token.getBusyStateCalculator().startCycle(getCycleIndex(), owner.getBusyStates());
		statistics.startToken(token);
		token.setState(TaskCommon.BUSY);
		// A negative cycle time is clamped to 0 and the token completes at once: -2.5 gives 0. The
		// event is keyed by the owner and this cycle's name.
		token.schedule(Math.max(0, cycleTime.evaluateDouble(token)), owner, name);
	}

	/**
	 * Ends the cycle for a token whose cycle time has passed and moves it on.
	 */
	void complete(Token token) throws InvalidSequenceFlowException {
		// Order: statistics, then leave statements, then the completed event, and only then the
		// move on, which may start the next cycle at once.
		statistics.completeToken(token);
		expressionContext.setToken(token);
		tokenLeaveStatements.evaluate(expressionContext);
		owner.getTaskEventManager().fireTokenTaskCycleCompleted(token, this);
		owner.getCycles().advance(this, token);
	}

	// ------------------------------------------------------------------ statistics

	public long getNumberOfTokensArrived() {
		return statistics.getTokensArrived();
	}

	public long getNumberOfTokensStarted() {
		return statistics.getTokensStarted();
	}

	public long getNumberOfTokensCompleted() {
		return statistics.getTokensCompleted();
	}

	/**
	 * Returns the number of tokens now in the cycle.
	 */
	public long getNumberOfTokensCurrent() {
		return statistics.getTokensInSystem();
	}

	public long getNumberOfTokensCurrentlyBusy() {
		return statistics.getTokensInProcess();
	}

	public double getTotalTimeBusy() {
		return getTotalTimeBusy(false);
	}

	/**
	 * Returns the busy time in this cycle; useWeightedStats includes the tokens still busy.
	 */
	public double getTotalTimeBusy(boolean useWeightedStats) {
		return statistics.getTimeBusy(useWeightedStats);
	}

	public double getAverageTimeBusy() {
		return statistics.getAverageBusyTime();
	}

	public double getMinimumTimeBusy() {
		return statistics.getMinimumTimeBusy2();
	}

	public double getMaximumTimeBusy() {
		return statistics.getMaximumTimeBusy2();
	}

	public double getStdDevTimeBusy() {
		return statistics.getBusyTimeStdDev();
	}

	public double getTotalTimeInterrupted() {
		return getTotalTimeInterrupted(false);
	}

	/**
	 * Returns the time tokens were interrupted in this cycle; useWeightedStats includes the tokens
	 * still interrupted.
	 */
	public double getTotalTimeInterrupted(boolean useWeightedStats) {
		return statistics.getTimeInterrupted(useWeightedStats);
	}

	public long getNumberOfInterruptions() {
		return statistics.getInterruptions();
	}

	/**
	 * Returns the time tokens spent in this cycle, busy or interrupted.
	 */
	public double getTotalTokenCycleTime() {
		return getTotalTimeBusy() + getTotalTimeInterrupted();
	}

	void resetStatistics() {
		statistics.resetStatistics();
	}

	void reset() {
		statistics.reset();
		// The mode object is rebuilt from its own mode number, so any state it kept from the
		// previous run starts fresh.
		processingMode = TaskCycleProcessingMode.ProcessingMode.create(getProcessingMode());
	}

	/**
	 * Returns a copy for another task, with its own expressions, statements and statistics.
	 */
	protected Object clone(TaskMultiCycle newOwner) throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so every part tied to the owner or holding state is
		// replaced below.
		TaskCycle copy = (TaskCycle) super.clone();
		copy.owner = newOwner;
		copy.cycleTime = (Expression) cycleTime.clone(newOwner);
		copy.tokenEnterStatements = (CodeStatements) tokenEnterStatements.clone(newOwner);
		copy.tokenLeaveStatements = (CodeStatements) tokenLeaveStatements.clone(newOwner);
		copy.processingMode = TaskCycleProcessingMode.ProcessingMode.create(getProcessingMode());
		// Runs after owner is set, so the new context and statistics belong to the new task.
		copy.initRuntime();
		return copy;
	}
}
