package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.ArrayList;

/**
 * A token generator. An active token type creates tokens at its first arrival time and then
 * after each inter-arrival time (or at the arrivals of its schedule), until its maximum number
 * of tokens is reached, and sends each into its process input. The new tokens carry a copy of
 * the type's token attributes and run its token create statements.
 */
public class TokenType extends Element {

	private Expression firstArrivalAt;
	private Expression interArrivalTime;
	private Expression maxNumberOfTokens;
	private Attributes tokenAttributes = new Attributes();
	private CodeStatements tokenCreateStatements;
	private boolean active = true;
	private Schedule schedule;
	private ProcessInput processInput;
	private StartElements startElements = new StartElements();
	private TokenArrivalScheduler arrivalScheduler;
	private long numberOfTokensCreated;

	/**
	 * Creates a token type in the given container (a process).
	 * @throws NameAlreadyExistException an element of that name exists in the container
	 */
	public TokenType(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		// Defaults: first arrival at 0 and one time unit between arrivals. The maximum gets no
		// default value.
		firstArrivalAt = new Expression(this, "firstArrivalAt", 0.0);
		interArrivalTime = new Expression(this, "interArrivalTime", 1.0);
		maxNumberOfTokens = new Expression(this, "maxNumberOfTokens");
		tokenCreateStatements = new CodeStatements(this);
	}

	@Override
	public String getBpmnTypeName() {
		return "";
	}

	/** Returns the time of the first arrival: 0 unless set; empty also means 0. */
	public Expression getFirstArrivalAt() {
		return firstArrivalAt;
	}

	/**
	 * Returns the time between arrivals: 1 unless set; empty means 0 (all tokens at once up to
	 * the maximum, or a single one without a maximum).
	 */
	public Expression getInterArrivalTime() {
		return interArrivalTime;
	}

	/** Returns the maximum number of tokens created; empty means no limit. */
	public Expression getMaxNumberOfTokens() {
		return maxNumberOfTokens;
	}

	/** Returns the attributes every new token gets a copy of. */
	public Attributes getTokenAttributes() {
		return tokenAttributes;
	}

	/** Returns the statements run for every new token. */
	public CodeStatements getTokenCreateStatements() {
		return tokenCreateStatements;
	}

	/** Sets whether the type creates tokens on its own (arrivals); a passive type only creates on demand. */
	public void isActive(boolean active) {
		this.active = active;
	}

	/** Returns true if the type creates tokens on its own. */
	public boolean isActive() {
		return active;
	}

	/** Returns the arrival schedule, or null to use the arrival expressions. */
	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	/** Returns the process input the tokens are sent to. */
	public ProcessInput getProcessInput() {
		return processInput;
	}

	public void setProcessInput(ProcessInput processInput) {
		this.processInput = processInput;
	}

	/** Adds a symbol the tokens start at (reached from the process input). */
	public void setStartElement(Symbol startElement) {
		// Null and symbols already in the list are ignored, so setting the same start twice adds
		// it once.
		if (startElement != null && !startElements.contains(startElement)) {
			startElements.add(startElement);
		}
	}

	/** Returns the symbols the tokens start at; empty means all the input's flows. */
	StartElements getStartElements() {
		return startElements;
	}

	/** Returns the number of tokens created since the last reset. */
	public long getNumberOfTokensCreated() {
		return numberOfTokensCreated;
	}

	/** Returns true while the maximum number of tokens is not reached. */
	boolean canCreate() {
		// The maximum is evaluated again on every call and cast to long. A value of 2.9 allows 2
		// tokens, and 0 or less allows none.
		return maxNumberOfTokens.isEmpty() || numberOfTokensCreated < (long)maxNumberOfTokens.evaluateDouble();
	}

	/**
	 * Creates a token of this type without sending it anywhere; it counts towards the maximum.
	 * @param process the process the token starts in; null for the type's own process
	 */
	Token createToken(Process process) {
		Token token = new Token(this, process != null ? process : getProcess());
		try {
			// The token gets a clone of the type's attribute set, not the type's own set.
			token.setAttributes((Attributes)tokenAttributes.clone());
		} catch (CloneNotSupportedException e) {
			// The checked clone failure becomes unchecked, so createToken needs no throws clause.
			throw new RuntimeException(e.getMessage(), e);
		}
		// Counted before the create statements run, so a statement reading
		// getNumberOfTokensCreated sees this token included.
		numberOfTokensCreated++;
		// The expression context is built only when there are statements to run.
		if (tokenCreateStatements.size() > 0) {
			ExpressionContext context = new ExpressionContext();
			context.setElement(this);
			context.setModel(getModel());
			context.setToken(token);
			tokenCreateStatements.execute(context);
		}
		return token;
	}

	/**
	 * Creates a token (unless the maximum is reached), sends it into the process input and
	 * schedules the next arrival.
	 */
	void createActiveToken() throws InvalidSequenceFlowException {
		if (canCreate()) {
			// The token is sent before the next arrival is scheduled, so canCreate in
			// scheduleNextArrival already counts it.
			send(createToken(null));
			scheduleNextArrival();
		}
	}

	/**
	 * Creates a token on demand (unless the maximum is reached) and sends it into the process
	 * input, ahead of other events of the same time.
	 * @return true if a token was created
	 */
	boolean createPassiveToken() throws InvalidSequenceFlowException {
		boolean created = canCreate();
		if (created) {
			Token token = createToken(null);
			// No further arrival is scheduled here, so each call creates at most one token.
			token.setSchedulePriority(EntityPriority.PassiveTokenPriority);
			send(token);
		}
		return created;
	}

	/**
	 * Sends a new token into the process input or, without one, to the start elements (the first
	 * gets the token, each other one a clone).
	 */
	private void send(Token token) throws InvalidSequenceFlowException {
		if (processInput != null) {
			processInput.addToken(token);
		} else if (startElements.size() > 0) {
			for (int i = 0; i < startElements.size(); i++) {
				try {
					// The first start element gets the original and the others get clones. Two
					// start elements give two tokens, but the count rises by one.
					startElements.get(i).addToken(i == 0 ? token : (Token)token.clone());
				} catch (CloneNotSupportedException e) {
					throw new InvalidSequenceFlowException(this, e);
				}
			}
		} else {
			// The token is still created and counted; it only goes nowhere.
			getModel().getLogger().traceWarn(this, "The token type has no process input or start element: " + getLoggableName());
		}
	}

	private void scheduleNextArrival() {
		// A delay of -1 means no further arrival. With no schedule and neither interval nor
		// maximum set, the first token is the only one.
		double delay = -1;
		if (arrivalScheduler != null) {
			// With a schedule, the scheduler supplies the delay and the arrival expressions are
			// ignored.
			delay = arrivalScheduler.getNextArrivalDelay();
		} else if (!interArrivalTime.isEmpty() || !maxNumberOfTokens.isEmpty()) {
			// an empty time means 0: the tokens up to the maximum arrive together
			delay = interArrivalTime.evaluateDouble();
		}
		// A negative delay, evaluated or from the scheduler, also ends the arrivals.
		if (delay >= 0 && canCreate()) {
			new TokenCreatorEntity(getModel(), this).schedule(delay, this, "interArrivalTime");
		}
	}

	@Override
	protected void initialize() throws SimulationException {
		// Reset first, so a new run counts from zero and drops the previous run's scheduler.
		reset();
		if (active) {
			if (schedule != null) {
				arrivalScheduler = new TokenArrivalScheduler(this);
				arrivalScheduler.scheduleArrivals();
			} else if (canCreate()) {
				// An empty first arrival means time 0.
				double first = firstArrivalAt.isEmpty() ? 0 : firstArrivalAt.evaluateDouble();
				new TokenCreatorEntity(getModel(), this).schedule(first, this, "firstArrivalAt");
			}
		}
	}

	@Override
	protected void reset() {
		numberOfTokensCreated = 0;
		arrivalScheduler = null;
		resetStatistics();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		TokenType result = (TokenType)super.clone(container, name);
		result.firstArrivalAt = (Expression)firstArrivalAt.clone(result);
		result.interArrivalTime = (Expression)interArrivalTime.clone(result);
		result.maxNumberOfTokens = (Expression)maxNumberOfTokens.clone(result);
		result.tokenAttributes = (Attributes)tokenAttributes.clone();
		result.tokenCreateStatements = (CodeStatements)tokenCreateStatements.clone(result);
		// The clone gets its own list holding the same start symbols, so adding to one list leaves
		// the other unchanged.
		result.startElements = new StartElements();
		result.startElements.addAll(startElements);
		// The clone starts without a scheduler; initialize creates one if the clone has a
		// schedule.
		result.arrivalScheduler = null;
		return result;
	}

	/** The symbols the tokens of a type start at. */
	static class StartElements extends ArrayList {
		/** Returns the symbol at the index. */
		@Override
		public Symbol get(int index) {
			return (Symbol)super.get(index);
		}
	}
}
