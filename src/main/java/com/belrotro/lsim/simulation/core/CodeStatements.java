/*
 * Holds an ordered list of CodeStatement objects that are run one after another against an
 * ExpressionContext. The owner element is passed to expressions made through createExpression and
 * to each cloned statement.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.ArrayList;

/**
 * 
 * A CodeStatements object holds one or more statements to be executed.
 *
 */
public class CodeStatements implements Cloneable {
	private ArrayList statements;
	/**
	 * Null when built with the no-argument constructor, in which case createExpression(String)
	 * passes a null owner.
	 */
	private Element owner = null;
	
	CodeStatements() {
		initialize();
	}
	
	CodeStatements(Element owner) {
		this.owner = owner;
		initialize();		
	}
	
	private void initialize() {
		statements = new ArrayList();
	}
	
	public int size() {
		return statements.size();
	}
	
	public CodeStatement get(int index) {
		return (CodeStatement) statements.get(index);
	}
	
	public boolean add(CodeStatement statement) {
		return statements.add(statement);
	}
	
	public boolean remove(CodeStatement statement) {
		return statements.remove(statement);
	}
	
	/**
	 * Statements run in insertion order; an exception from one propagates and the statements after
	 * it are not run.
	 */
	void evaluate(ExpressionContext expr) {
		for (int i = 0; i < size(); i++) {
			get(i).evaluate(expr);
		}
	}
	
	/**
	 * Runs every statement, in order, in the given context.
	 */
	void execute(ExpressionContext context) {
		evaluate(context);
	}
	
	/**
	 * Deep copy: the clone gets a new list, and each statement is cloned for the new owner, so the
	 * copy shares no statements with this object.
	 */
	protected Object clone(Element owner) throws CloneNotSupportedException {
		CodeStatements result = (CodeStatements) super.clone();
		result.statements = new ArrayList();
		result.owner = owner;
		
		for (int i = 0; i < size(); i++) {
			CodeStatement statement = get(i);
			result.add((CodeStatement) statement.clone(owner));
		}
		
		return result;
	}
	
	public Expression createExpression(String expression) {
		return new Expression(owner, expression);
	}
	
	public static Expression createExpression(Model model, String expression) {
		return new Expression(model, expression);
	}
	
	public static Expression createExpression(Element owner, String expression) {
		return new Expression(owner, expression);
	}
}
