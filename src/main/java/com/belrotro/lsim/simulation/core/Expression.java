package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.random.INumberStream;
import com.belrotro.lsim.simulation.random.SampleDistribution;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.scripting.IFunction;

/**
 * A named, settable value of an element or model, such as a task time or a flow condition. It
 * holds nothing (type -1, Undefined), a text expression (0, String), a number (1, Double), a
 * function such as a distribution (2, Function) or a code expression (3, Code). Each evaluation
 * computes the value anew, for the given token, drawing random numbers from the expression's
 * own stream.
 */
public class Expression implements Cloneable {
	/**
	 * Shared by all expressions; the counter never sees ids restored through setId.
	 */
	private static long nextId = 1;

	private Element owner;
	private Model model;
	private String name;
	private long id;
	private int type = -1;
	private String text = "";
	private double value;
	private IFunction function;
	private CodeExpression codeExpression;
	private INumberStream numberStream;

	public Expression(Element owner, String name) {
		this.owner = owner;
		this.name = name;
		this.id = newId();
	}

	public Expression(Element owner, String name, double value) {
		this(owner, name);
		setExpression(value);
	}

	public Expression(Model model, String name) {
		this.model = model;
		this.name = name;
		this.id = newId();
	}

	/**
	 * Synchronized so expressions built on different threads never draw the same id.
	 */
	private static synchronized long newId() {
		return nextId++;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}

	/** Used by the model file reader, which restores saved ids. */
	void setId(long id) {
		this.id = id;
	}

	public Model getModel() {
		// An expression with an owner goes by the owner's model; the model field is only set for
		// model-level expressions.
		return (owner != null) ? owner.getModel() : model;
	}

	/** The type code: -1 Undefined, 0 String, 1 Double, 2 Function, 3 Code. */
	public int getType() {
		return type;
	}

	/** The text of the expression: the text set, or the number as text; "" when empty. */
	public String getExpression() {
		return text;
	}

	/** The function set, or null. */
	public IFunction getFunction() {
		return function;
	}

	/** The code expression set, the compiled form of the text or the number as a code expression; null otherwise. */
	public CodeExpression getCodeExpression() {
		return codeExpression;
	}

	/** The expression's own random number stream, taken from the model when first needed. */
	public INumberStream getNumberStream() {
		if (numberStream == null) {
			numberStream = getModel().createRandomNumberStream();
		}
		return numberStream;
	}

	public boolean isEmpty() {
		return type == -1;
	}

	/** True when the expression holds a plain number. */
	public boolean isConstant() {
		return type == 1;
	}

	/** Empties the expression (Undefined). */
	public void clear() {
		type = -1;
		text = "";
		value = 0;
		function = null;
		codeExpression = null;
	}

	public void setExpression(double value) {
		clear();
		this.type = 1;
		this.value = value;
		// The text is Java's rendering of the number, so 5 reads back as "5.0".
		this.text = Double.toString(value);
		// Kept so getCodeExpression gives a usable expression for constants too.
		this.codeExpression = new CodePrimitiveExpression(value);
	}

	/**
	 * Sets a text expression. A plain number is kept as a number; an empty text empties the
	 * expression; any other text is compiled (see NativeExpressionParser for the syntax).
	 * @throws ScriptCompileException if the text is not a valid expression
	 */
	public void setExpression(String expression) throws ScriptCompileException {
		if (expression == null || expression.trim().length() == 0) {
			clear();
			return;
		}
		try {
			// Anything Double.parseDouble accepts counts as a constant, including "1e3" (1000) and
			// "2d" (2).
			setExpression(Double.parseDouble(expression.trim()));
			return;
		} catch (NumberFormatException e) {
			// not a plain number: compiled below
		}
		// Compiled before clear, so a text that fails to compile leaves the previous value in
		// place.
		CodeExpression compiled = StatementRegistry.compile(expression.trim());
		clear();
		this.type = 0;
		// The text keeps the caller's spacing; only the compiled form uses the trimmed text.
		this.text = expression;
		this.codeExpression = compiled;
	}

	/** Sets a code expression; null empties the expression. */
	public void setExpression(CodeExpression expression) throws ScriptCompileException {
		// a numeric literal, as BPSim values arrive, is kept as a plain number, so it is constant
		if (expression instanceof CodePrimitiveExpression && ((CodePrimitiveExpression) expression).getValue() instanceof Number) {
			setExpression(((Number) ((CodePrimitiveExpression) expression).getValue()).doubleValue());
			return;
		}
		clear();
		if (expression != null) {
			this.type = 3;
			this.codeExpression = expression;
			this.text = expression.toString();
		}
	}

	/**
	 * Sets a function; a distribution not yet tied to a model takes this expression's model.
	 */
	public void setExpression(IFunction function) throws ScriptCompileException {
		clear();
		if (function != null) {
			// A distribution already tied to a model keeps that model.
			if (function instanceof SampleDistribution && ((SampleDistribution) function).getModel() == null) {
				((SampleDistribution) function).setModel(getModel());
			}
			this.type = 2;
			this.function = function;
			// Only a label: setting this text back through setExpression(String) does not restore
			// the function.
			this.text = function.getClass().getSimpleName();
		}
	}

	/** Evaluates the expression in the given context; an empty expression gives 0. */
	CodeExpressionResult evaluate(ExpressionContext context) {
		switch (type) {
			case 1:
				return CodeExpressionResult.create(value);
			case 2:
				return CodeExpressionResult.create(function.evaluate(context));
			case 0:
			case 3:
				// For types 0 and 3 the setters always store a code expression, so this is
				// non-null.
				return codeExpression.evaluate(context);
			default:
				return CodeExpressionResult.create(0.0);
		}
	}

	private CodeExpressionResult evaluate(Token token) {
		return evaluate(new ExpressionContext(getModel(), owner, token, getNumberStream()));
	}

	public double evaluateDouble() {
		return evaluateDouble(null);
	}

	/** Evaluates the expression for the token (which may be null) as a number. */
	public double evaluateDouble(Token token) {
		// Constants skip building a context, so they never create a random number stream.
		return (type == 1) ? value : evaluate(token).toDouble();
	}

	/** Evaluates the expression for the token (which may be null) as a truth value. */
	public boolean evaluateBoolean(Token token) {
		return evaluate(token).toBoolean();
	}

	/**
	 * A copy for the given owner, with a random stream of its own.
	 */
	protected Object clone(Element owner) throws CloneNotSupportedException {
		// Object.clone is shallow: the copy shares the function and code expression with the
		// original.
		Expression copy = (Expression) super.clone();
		copy.owner = owner;
		// Cleared so the copy takes its own stream from the model on first use instead of sharing
		// the original's draws.
		copy.numberStream = null;
		copy.id = newId();
		return copy;
	}

	@Override
	public String toString() {
		return name + " = " + text;
	}
}
