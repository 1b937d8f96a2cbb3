/*
 * Reads a token count of a task, chosen by a code fixed at construction, and returns it as a long
 * result; setTask can point the expression at another task. toString takes the statistic's name
 * from its own table rather than from a separate type class.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The value of a statistic of a task: 0 tokens arrived, 1 tokens started, 2 tokens completed,
 * 3 tokens current, 4 tokens waiting.
 */
public class CodeTaskPropertyRefExpression extends CodeExpression {
	/**
	 * Indexed by property code, so its order must match the switch cases in evaluate.
	 */
	private static final String[] NAMES = {"NumberOfTokensArrived", "NumberOfTokensStarted", "NumberOfTokensCompleted",
			"NumberOfTokensCurrent", "NumberOfTokensWaiting"};
	private Task task;
	private int propertyType;

	public CodeTaskPropertyRefExpression(Task task, int propertyType) {
		this.task = task;
		this.propertyType = propertyType;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public int getPropertyType() {
		return propertyType;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		switch (propertyType) {
			case 0: return CodeExpressionResult.create((long) task.getNumberOfTokensArrived());
			case 1: return CodeExpressionResult.create((long) task.getNumberOfTokensStarted());
			case 2: return CodeExpressionResult.create((long) task.getNumberOfTokensCompleted());
			case 3: return CodeExpressionResult.create((long) task.getNumberOfTokensCurrent());
			case 4: return CodeExpressionResult.create((long) task.getNumberOfTokensWaiting());
			// Codes outside 0 to 4 throw when evaluated.
			default: throw new IllegalStateException("Unknown task property " + propertyType + ".");
		}
	}

	@Override
	public String toString() {
		// A missing task and a bad code each print as "?", so toString does not throw for either.
		return (task != null ? task.getName() : "?") + "." + (propertyType >= 0 && propertyType < NAMES.length ? NAMES[propertyType] : "?");
	}
}
