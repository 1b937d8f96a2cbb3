package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A task that works on each token for its task time. A token arriving waits for the resources of
 * the resource rule (if it names any), is busy for the task time, then gives back its resources
 * and goes on. When a resource the token holds goes off duty the work is interrupted and resumes,
 * for the time that was left, when the resource is back.
 */
public class Task extends TaskBase {
	private Expression taskTime;

	public Task(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		taskTime = new Expression(this, "taskTime", 0.0);
	}

	@Override
	public String getBpmnTypeName() {
		return "task";
	}

	/**
	 * Returns the time a token is busy in this task.
	 */
	public Expression getTaskTime() {
		return taskTime;
	}

	@Override
	void beginWork(Token token) throws InvalidSequenceFlowException {
		if (needsResources())
			requestResources(token);
		else
			startWork(token);
	}

	/**
	 * A token waiting for resources got them and starts. A token in any other state is not
	 * waiting for anything here, so it is left as it is.
	 */
	@Override
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		if (token.getState() == WAITING_FOR_RESOURCE)
			startWork(token);
	}

	/**
	 * Makes the token busy for the task time.
	 */
	void startWork(Token token) throws InvalidSequenceFlowException {
		recordStart(token);
		token.setState(BUSY);
		// A negative task time is scheduled as zero, so the token completes at the current time
		// instead of in the past.
		token.schedule(Math.max(0, taskTime.evaluateDouble(token)), this, "taskTime");
	}

	/**
	 * The task time of a busy token has passed.
	 */
	@Override
	protected void completeToken(Token token) throws InvalidSequenceFlowException {
		// The event is ignored for a token that is no longer busy, or that is busy only while
		// waiting for a message.
		if (token.getState() == BUSY && !isWaitingForMessage(token))
			workDone(token);
	}

	/**
	 * Goes on with a token whose work is done: it completes.
	 */
	void workDone(Token token) throws InvalidSequenceFlowException {
		finishToken(token);
	}

	/**
	 * A busy token is interrupted while the resource is off duty: the rest of its task time is kept
	 * in its behavior, and the unit stays with the interrupted token until it is back on duty.
	 */
	@Override
	boolean suspendResource(Resource resource, Token token) {
		if (!super.suspendResource(resource, token))
			return false;
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		if (info != null && token.getState() == BUSY && !isWaitingForMessage(token)) {
			double due = token.getTimeOfNextEvent();
			double now = getModel().getCurrentTime();
			token.deschedule();
			// A negative due time means no event was pending, so nothing is left to do. Due at 15
			// and interrupted at 10 keeps 5 left, stopped at 10.
			info.setBehavior(new Behavior(due < 0 ? 0 : due - now, now));
			token.setState(INTERRUPTED);
			getStats().recordPass(token);
		}
		// False only when the token was interrupted here, which keeps the unit with it.
		return token.getState() != INTERRUPTED;
	}

	/**
	 * An interrupted token goes back to work for the rest of its task time.
	 */
	@Override
	void resumeResource(Resource resource, Token token) {
		TaskTokenInfo info = getTokenCollection().getInfo(token);
		if (info != null && token.getState() == INTERRUPTED && info.getBehavior() != null) {
			Behavior behavior = info.getBehavior();
			// The behavior is cleared first, so a second resume for the same token does nothing.
			info.setBehavior(null);
			// The time off duty, e.g. interrupted at 10 and resumed at 14 gives 4.
			getStats().recordArrival(token, getModel().getCurrentTime() - behavior.getInterruptedAt());
			token.setState(BUSY);
			// Scheduled under the same name as in startWork, so completeToken finishes it as
			// usual.
			token.schedule(behavior.getRemainingTime(), this, "taskTime");
		}
	}

	/**
	 * Returns the number of tokens now waiting in the task, for resources or for a message.
	 */
	public long getNumberOfTokensWaiting() {
		return getNumberOfTokensWaitingToStart() + getNumberOfTokensWaitingForMessage();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		Task copy = (Task) super.clone(container, name);
		copy.taskTime = (Expression) taskTime.clone(copy);
		return copy;
	}

	/**
	 * How the work on an interrupted token goes on: the task time left and when it stopped.
	 */
	static class Behavior {
		private double remainingTime;
		private double interruptedAt;

		Behavior(double remainingTime, double interruptedAt) {
			this.remainingTime = remainingTime;
			this.interruptedAt = interruptedAt;
		}

		double getRemainingTime() {
			return remainingTime;
		}

		double getInterruptedAt() {
			return interruptedAt;
		}
	}
}
