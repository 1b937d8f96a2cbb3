package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List that contains intermediate events for the task.
 */
public class IntermediateEvents extends AttachedEventList implements IntermediateEventList,
		java.lang.Cloneable, java.lang.Iterable {
	/**
	 * Tasks are kept apart from the inherited event list; the two lists are indexed separately.
	 */
	private ArrayList tasks = new ArrayList();

	IntermediateEvents(Element parent) {
		super(parent);
	}

	/**
	 * Add a task(compensation, escalation, message task) to the list of events
	 * 
	 * @param value
	 *            task to be added.
	 * @return true (as per the general contract of the Collection.add method).
	 */
	public boolean add(TaskCommon value) {
		// The task is told its host before insertion, so the host link is set even if the list add
		// were to fail.
		value.setHost(this);
		return tasks.add(value);
	}

	/**
	 * Removes a task(compensation, escalation, message task) from list.
	 * 
	 * @param value
	 *            task to be removed
	 * @return True if removed, else false
	 */
	public boolean remove(TaskCommon value) {
		// The host is cleared even when the task was not in the list, so a stranger task loses its
		// host too.
		value.setHost((IntermediateEvents) null);
		return tasks.remove(value);
	}

	/**
	 * Returns the task at given position
	 * 
	 * @param index
	 *            the index of the task to return
	 * @return the task from given position
	 */
	public TaskCommon getTask(int index) {
		return (TaskCommon) tasks.get(index);
	}

	/**
	 * Returns number of tasks in this list.
	 * 
	 * @return size of tasks in this list.
	 */
	public int sizeTasks() {
		return tasks.size();
	}

	public void clear() {
		super.clear();
		// Every task is detached from this list before the list is emptied, so no task keeps a
		// host that no longer holds it.
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			TaskCommon task = (TaskCommon) iterator.next();
			task.setHost((IntermediateEvents) null);
		}

		tasks.clear();
	}

	public boolean contains(Object obj) {
		return super.contains(obj) || tasks.contains(obj);
	}

	/**
	 * Stops tasks from index i down to 0, then events from index j down to 0; a negative i or j
	 * skips that list.
	 */
	private void stopFrom(Token token, int i, int j) {
		// Early termination of tasks and targets
		for (int iTask = i; iTask >= 0; iTask--) {
			TaskCommon task = (TaskCommon) getTask(iTask);
			task.stop(token);
		}
		for (int iEvent = j; iEvent >= 0; iEvent--) {
			IntermediateEvent event = (IntermediateEvent) get(iEvent);
			event.stop(token);
		}
	}

	/**
	 * Tasks are tried before events; the first one whose start returns true wins, and the rest are
	 * stopped with the token.
	 */
	boolean startToken(Token token) throws InvalidSequenceFlowException {
		int start = 0;
		int end = sizeTasks();
		for (int index = start; index < end; index++) {
			TaskCommon task = (TaskCommon) getTask(index);
			if (task.start(token)) {
				// Early termination of tasks and targets
				stopFrom(token, index, size() - 1);
				return true;
			}
		}

		for (int index = 0; index < size(); index++) {
			IntermediateEvent event = (IntermediateEvent) get(index);
			if (event.start(token)) {
				// Early termination of tasks and targets
				stopFrom(token, sizeTasks() - 1, index);
				return true;
			}
		}
		return false;
	}

	void stopToken(Token token) {
		for (int index = 0; index < sizeTasks(); index++) {
			TaskCommon task = (TaskCommon) getTask(index);
			task.stop(token);
		}
		for (int index = 0; index < size(); index++) {
			IntermediateEvent event = (IntermediateEvent) get(index);
			event.stop(token);
		}
	}

	/**
	 * Each task clone is named after the event at the same index, so there must be at least as
	 * many events as tasks.
	 */
	protected Object clone(Element parentClone) throws CloneNotSupportedException {
		IntermediateEvents inst = (IntermediateEvents) super.clone(parentClone);
		inst.tasks = new ArrayList();
		IElementContainer container = parentClone.getContainer();
		for (int index = 0; index < sizeTasks(); index++) {
			TaskCommon task = (TaskCommon) getTask(index);
			IntermediateEvent target = (IntermediateEvent) get(index);
			String oldTargetName = target.getName();
			// The clone keeps the task's own type (receive, compensation, escalation or send).
			TaskCommon taskClone = (TaskCommon) task.clone(container, oldTargetName);
			inst.add((TaskCommon) taskClone);
		}
		return inst;
	}
}
