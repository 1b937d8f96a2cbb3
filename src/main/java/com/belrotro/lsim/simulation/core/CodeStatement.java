package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * A statement run against an expression context, for example when a token enters an element.
 */
public abstract class CodeStatement implements Cloneable {

	/** Runs the statement. */
	protected abstract void evaluate(ExpressionContext context);

	@Override
	public abstract String toString();

	/** A copy for the given owner; statements hold no owner, so a plain copy. */
	protected Object clone(Element owner) throws CloneNotSupportedException {
		// Object.clone is shallow, so subclass fields such as held expressions stay shared with
		// the source statement.
		return super.clone();
	}
}
