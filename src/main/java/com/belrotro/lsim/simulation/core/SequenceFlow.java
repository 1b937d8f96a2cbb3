package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.text.MessageFormat;

/**
 * A sequence flow joins a source symbol to a destination symbol and carries tokens between them.
 * Use {@link #create(Symbol, Symbol)} to join two symbols. A flow is placed in its source's
 * container and attached to both symbols by its {@link SequenceFlowLinker}.
 */
public abstract class SequenceFlow extends Element {

	private Symbol source;
	private Symbol destination;
	private long quantity;
	private boolean isDefault;
	private Expression condition;
	private CodeStatements tokenEnterStatements;
	private ExpressionContext expressionContext;

	/**
	 * Creates a flow with a generated name and attaches it to both symbols.
	 * @param source the source symbol
	 * @param destination the destination symbol
	 * @throws NameAlreadyExistException the generated name exists in the container
	 */
	protected SequenceFlow(Symbol source, Symbol destination) throws NameAlreadyExistException {
		this(generateName(source), source, destination);
	}

	/**
	 * Creates a flow with the given name and attaches it to both symbols.
	 * @param name the name of the flow
	 * @param source the source symbol
	 * @param destination the destination symbol
	 * @throws NameAlreadyExistException the name exists in the container
	 */
	protected SequenceFlow(String name, Symbol source, Symbol destination) throws NameAlreadyExistException {
		// The flow belongs to the source's container, so a flow never lives in its destination's
		// container.
		super(source.getContainer(), name, false);
		// Created before linking, so the flow is complete when the linker adds it to the container
		// and symbols.
		this.tokenEnterStatements = new CodeStatements(this);
		this.source = source;
		this.destination = destination;
		// createLinker is called from the constructor, before subclass fields are set, so a linker
		// must not depend on them.
		SequenceFlowLinker linker = createLinker();
		// Order is container, then source, then destination; a failure adding to the container
		// stops before either symbol lists the flow.
		linker.linkContainer(this, source.getContainer());
		linker.linkSource(this, source);
		linker.linkDestination(this, destination);
	}

	/**
	 * Joins two symbols with a new flow of generated name.
	 * @return the new flow
	 */
	public static SequenceFlow create(Symbol source, Symbol destination) throws NameAlreadyExistException {
		return new NormalSequenceFlow(source, destination);
	}

	/**
	 * Joins two symbols with a new flow of the given name; a null or empty name is generated.
	 * @return the new flow
	 */
	public static SequenceFlow create(String name, Symbol source, Symbol destination) throws NameAlreadyExistException {
		// Null and empty names both fall back to a generated "s-fN" name.
		if (name == null || name.length() == 0) {
			return new NormalSequenceFlow(source, destination);
		}
		return new NormalSequenceFlow(name, source, destination);
	}

	/**
	 * Returns a name "s-fN" taken from the model's flow counter.
	 */
	private static String generateName(Symbol source) {
		// String.valueOf keeps MessageFormat from grouping digits: counter 1234 gives "s-f1234",
		// not "s-f1,234".
		return MessageFormat.format("s-f{0}", String.valueOf(source.getModel().getNextFlowId()));
	}

	/**
	 * Returns the linker that attaches this flow to its container and symbols.
	 */
	abstract SequenceFlowLinker createLinker();

	@Override
	public String getBpmnTypeName() {
		return "sequenceFlow";
	}

	/** Returns the source symbol. */
	public Symbol getSource() {
		return source;
	}

	/** Returns the destination symbol. */
	public Symbol getDestination() {
		return destination;
	}

	/**
	 * Returns the condition (or probability) expression of the flow, created on first use so
	 * that flows never asked for one do not affect the random number streams.
	 */
	public Expression getCondition() {
		// Also reached from SequenceFlows.getProbabilities, which therefore creates conditions on
		// flows that had none.
		if (condition == null) {
			condition = new Expression(this, "condition");
		}
		return condition;
	}

	/** Returns true if this is the default flow of its source. */
	public boolean isDefault() {
		return isDefault;
	}

	/** Sets whether this is the default flow of its source. */
	public void isDefault(boolean value) {
		this.isDefault = value;
	}

	/** Returns the statements run for each token entering the flow. */
	public CodeStatements getTokenEnterStatements() {
		return tokenEnterStatements;
	}

	/** Returns the number of tokens that passed the flow since the last statistics reset. */
	public long getQuantity() {
		return quantity;
	}

	/**
	 * Passes a token along this flow to the destination.
	 * @param token the token
	 */
	public void addToken(Token token) throws InvalidSequenceFlowException {
		addToken(token, false);
	}

	/**
	 * Passes a token along this flow: counts it, runs the enter statements and routes it.
	 * @param token the token
	 * @param direct true to hand the token straight to the destination, bypassing the routing of
	 * special flows
	 */
	void addToken(Token token, boolean direct) throws InvalidSequenceFlowException {
		// Counted before the enter statements and routing run, so a token whose routing throws is
		// still counted.
		quantity++;
		// Last flow and arrival time are set before the statements run, so the statements see this
		// flow and the current time.
		token.setLastSequenceFlow(this);
		token.setArrivalTime(getModel().getCurrentTime());
		if (tokenEnterStatements.size() > 0) {
			// One context per flow, built on first use and reused; only the token changes between
			// calls.
			if (expressionContext == null) {
				expressionContext = new ExpressionContext();
				expressionContext.setElement(this);
				expressionContext.setModel(getModel());
			}
			expressionContext.setToken(token);
			tokenEnterStatements.execute(expressionContext);
		}
		if (direct) {
			// A direct hand-over skips routeToken, including its missing-destination check and any
			// subclass routing.
			destination.addToken(token);
		} else {
			routeToken(token);
		}
	}

	/**
	 * Hands the token to the destination symbol.
	 * @param token the token
	 */
	protected void routeToken(Token token) throws InvalidSequenceFlowException {
		// A flow without destination throws here instead of losing the token.
		if (destination == null) {
			throw new InvalidSequenceFlowException(this, "The sequence flow " + getLoggableName() + " has no destination.");
		}
		destination.addToken(token);
	}

	@Override
	protected void initialize() throws SimulationException {
		reset();
	}

	@Override
	protected void reset() {
		resetStatistics();
	}

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		quantity = 0;
	}

	/**
	 * Copies the flow into the container, joining the symbols of the same names there.
	 */
	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		SequenceFlow result = (SequenceFlow)super.clone(container, name);
		// The copy starts with no passed tokens and builds its own context, since the original's
		// context points at the original flow.
		result.quantity = 0;
		result.expressionContext = null;
		result.condition = condition != null ? (Expression)condition.clone(result) : null;
		result.tokenEnterStatements = (CodeStatements)tokenEnterStatements.clone(result);
		// Symbols are matched by name in the target container; when none is found the copy keeps
		// pointing at the original symbol.
		result.source = findIn(container, source);
		result.destination = findIn(container, destination);
		// The copy is linked to its symbols here; linkContainer is not called.
		SequenceFlowLinker linker = result.createLinker();
		linker.linkSource(result, result.source);
		linker.linkDestination(result, result.destination);
		return result;
	}

	/** Returns the symbol of the same name in the container, or the symbol itself. */
	private static Symbol findIn(IElementContainer container, Symbol symbol) {
		// A null symbol stays null, and an element of that name that is not a Symbol is ignored.
		Element found = symbol != null ? container.getElements().find(symbol.getName()) : null;
		return found instanceof Symbol ? (Symbol)found : symbol;
	}
}
