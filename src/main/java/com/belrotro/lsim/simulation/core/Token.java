package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.HashMap;
import java.util.Vector;

/**
 * A token flowing through the symbols of a process. Tokens split by cloning: the clones of one
 * token share its family list (see {@link #getChildTokens()}), visited list, process records and
 * context. Entering a sub-process creates a new process-level token whose parent token is the
 * incoming one. A token is an {@link Entity}, so it can be scheduled; when activated it is
 * completed at its location.
 */
public class Token extends Entity {

	/** Number of token states with their own time record. */
	private static final int STATE_COUNT = 16;

	// root interruption kinds
	private static final int NONE = 0, CANCEL = 1, TERMINATE = 2, INTERRUPT = 3;

	private long uniqueId;
	private long id;
	private TokenType tokenType;
	private Process process;
	private Symbol location;
	private SequenceFlow lastSequenceFlow;
	/** The token this one was cloned from; a root is its own parent. */
	private Token parent;
	/** The token of the enclosing process (the incoming token of this process). */
	private Token parentToken;
	/** The process-level token created when this token entered a sub-process. */
	private Token innerToken;
	private Token root;
	private Tokens family;
	private Vector visitedList;
	private Vector localVisitedList;
	private ProcessRecords processRecords;
	private TokenContext context;
	private Timeline timeline;
	private int state;
	private int interruption;
	/** Set on a root once its process instance was completed at the process output. */
	private boolean closed;
	private double arrivalTime;
	private int priority;
	private int cycleIndex = -1;
	private long loopCounter;
	private long loopCount;
	private Batch batch;
	private ResourcesAllocated resourcesAllocated;
	private LinkCapacity linkCapacity;
	private BusyStateCalculator busyStateCalculator;
	private ControlStates controlStates;
	private RiskRecords riskRecords;
	private RiskSummary riskSummary;

	/**
	 * Creates a new root token of the given type in the given process.
	 * @param tokenType the type of the token
	 * @param process the process the token starts in
	 */
	Token(TokenType tokenType, Process process) {
		super(tokenType.getModel());
		this.tokenType = tokenType;
		this.process = process;
		// super.clone copies this value, so clones and process tokens print and report the same
		// unique id.
		this.uniqueId = getModel().getNextUniqueTokenId();
		// The type's count is read here but not raised, so the id is only unique if the count is
		// raised elsewhere between creations.
		this.id = tokenType.getNumberOfTokensCreated() + 1;
		// A root is its own root and parent. Code that walks parents must stop when parent ==
		// this.
		this.root = this;
		this.parent = this;
		this.family = new Tokens();
		this.family.add(this);
		this.visitedList = new Vector();
		this.localVisitedList = new Vector();
		this.processRecords = new ProcessRecords();
		this.context = new TokenContext(this);
		this.timeline = new Timeline(getModel(), 0);
	}

	/**
	 * Called when the token's scheduled time arrives: the token is completed at its location.
	 */
	@Override
	protected void activate() throws InvalidSequenceFlowException {
		if (location != null) {
			// A token with no location does nothing when activated.
			location.completeToken(this);
		}
	}

	/**
	 * Returns a copy of this token that joins this token's family, with this token as parent.
	 * The copy has its own local visited list, timeline and resource allocations.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The shallow copy shares family, visited list, process records, context, root, risk
		// records and risk summary with this token. Only the fields reset below are the copy's
		// own.
		Token c = (Token)super.clone();
		// The clone must not carry this token's pending events, or it would be activated in this
		// token's place.
		c.setScheduledEvent(null);
		c.setConditionalEvent(null);
		c.parent = this;
		c.innerToken = null;
		c.localVisitedList = new Vector(localVisitedList);
		c.timeline = timeline.copy();
		c.resourcesAllocated = null;
		c.busyStateCalculator = null;
		c.controlStates = null;
		// Added after cloning, so the shared family list now holds the copy too.
		family.add(c);
		return c;
	}

	/**
	 * Creates the process-level token for the process this token is entering (the process of its
	 * location). The new token is the root of a new family and has this token as parent token.
	 * @return the new process token
	 */
	Token createProcessToken() throws CloneNotSupportedException {
		// Visited list, process records, context, ids, priority, loop values, batch and risk
		// objects stay shared with this token. Family, timeline, state and flags start fresh.
		Token p = (Token)super.clone();
		p.setScheduledEvent(null);
		p.setConditionalEvent(null);
		p.parent = p;
		p.parentToken = this;
		p.innerToken = null;
		p.root = p;
		p.family = new Tokens();
		p.family.add(p);
		p.localVisitedList = new Vector();
		p.lastSequenceFlow = null;
		p.timeline = new Timeline(getModel(), 0);
		p.state = 0;
		p.interruption = NONE;
		p.closed = false;
		p.resourcesAllocated = null;
		p.busyStateCalculator = null;
		p.controlStates = null;
		// Without a located process the new token keeps this token's process.
		if (location != null && location.getProcess() != null) {
			p.process = location.getProcess();
		}
		// Marks this token as a process token until setLocation moves it to a symbol of another
		// process.
		innerToken = p;
		return p;
	}

	// ----------------------------------------------------------------- identity

	/** Returns the number of this token among the tokens of its type (from 1). */
	public long getId() {
		return id;
	}

	/** Returns the unique id of this token, shared by its clones. */
	public long getUniqueId() {
		return uniqueId;
	}

	/** Returns the type of this token. */
	public TokenType getTokenType() {
		return tokenType;
	}

	/** Returns the process the token is in. */
	public Process getProcess() {
		return process;
	}

	void setProcess(Process process) {
		this.process = process;
	}

	/** Returns the priority of the token. */
	public int getPriority() {
		return priority;
	}

	/** Sets the priority of the token. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** Returns the execution context of the token (shared by its family). */
	public TokenContext getContext() {
		return context;
	}

	/** Replaces the execution context of the token. */
	void setContext(TokenContext context) {
		this.context = context;
	}

	/** Returns the execution context of the token, as an ExecutionContext. */
	ExecutionContext getExecutionContext() {
		return context;
	}

	// ----------------------------------------------------------------- location

	/** Returns the symbol the token is located at. */
	public Symbol getLocation() {
		return location;
	}

	/**
	 * Moves the token to the given symbol, recording the visit and notifying listeners.
	 * @param symbol the new location
	 */
	void setLocation(Symbol symbol) {
		setLocation(symbol, true);
	}

	/**
	 * Moves the token to the given symbol.
	 * @param symbol the new location, may be null
	 * @param visit true to record the visit and notify the token listeners
	 */
	void setLocation(Symbol symbol, boolean visit) {
		Symbol old = location;
		location = symbol;
		// back in its own process, the token no longer stands for the sub-process it entered
		if (innerToken != null && symbol != null && symbol.getProcess() != innerToken.getProcess()) {
			innerToken = null;
		}
		// With visit false or a null symbol, nothing is recorded and no listener is told. The
		// event fires after location is already updated.
		if (visit && symbol != null) {
			localVisitedList.add(symbol);
			// visitedList is shared by the family and process tokens, so every clone's visits land
			// in one list.
			visitedList.add(new TokenLocationInfo(symbol, this));
			getModel().getTokenEventManager().onTokenLocationChanged(this, old, symbol);
		}
	}

	/**
	 * Moves the token onto a {@link FlowEntry}: to the entry's symbol, with the entry's flow as
	 * the one it takes next. The parameter is typed Object so that setLocation(null, visit) still
	 * means the symbol form.
	 */
	void setLocation(Object flowEntry, boolean visit) {
		FlowEntry entry = (FlowEntry)flowEntry;
		setLocation(entry.getSymbol(), visit);
		lastSequenceFlow = entry.getSequenceFlow();
	}

	/** Returns true if the token, or a token of its family, is located at the given symbol. */
	boolean isLocatedAt(Symbol symbol) {
		for (int i = 0; i < family.size(); i++) {
			if (family.elementAt(i).location == symbol) {
				return true;
			}
		}
		// Covers a token that is no longer in its family, as after an escalation removes it.
		return location == symbol;
	}

	/** Returns the sequence flow the token last passed. */
	SequenceFlow getLastSequenceFlow() {
		return lastSequenceFlow;
	}

	void setLastSequenceFlow(SequenceFlow flow) {
		lastSequenceFlow = flow;
	}

	/**
	 * Returns the last symbol visited before the current location that is not a process input or
	 * output, or null.
	 */
	Symbol getLastSymbol() {
		// Entries equal to the current location are skipped. For example [A, In, B, B] at B gives
		// A.
		for (int i = localVisitedList.size() - 1; i >= 0; i--) {
			Symbol s = (Symbol)localVisitedList.get(i);
			if (s != location && !(s instanceof ProcessInput) && !(s instanceof ProcessOutput)) {
				return s;
			}
		}
		return null;
	}

	/** Returns the visits (TokenLocationInfo) of the whole token family, oldest first. */
	Vector getVisitedList() {
		return visitedList;
	}

	/** Returns the symbols visited by this token, oldest first. */
	Vector getLocalVisitedList() {
		return localVisitedList;
	}

	/** Returns the symbols that asked this token's family to terminate. */
	Vector getTerminateList() {
		return family.getTerminateList();
	}

	/** Returns the time the token arrived at its current place. */
	public double getArrivalTime() {
		return arrivalTime;
	}

	void setArrivalTime(double arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	// ----------------------------------------------------------------- hierarchy

	/** Returns the token this token was cloned from; a root returns itself. */
	Token getParent() {
		return parent;
	}

	void setParent(Token parent) {
		this.parent = parent;
	}

	/** Returns the token of the enclosing process, or null at the top level. */
	public Token getParentToken() {
		return parentToken;
	}

	/** Returns the token of the enclosing process, or null at the top level. */
	Token getParentProcessToken() {
		return parentToken;
	}

	/** Returns the token of the enclosing process, or this token at the top level. */
	Token getProcessToken() {
		return parentToken != null ? parentToken : this;
	}

	/** Returns true if this token stands for the sub-process it has entered and not yet left. */
	boolean isProcessToken() {
		return innerToken != null;
	}

	/** Returns the first token of this token's family in its process. */
	Token getRoot() {
		return root;
	}

	/** Returns the family of this token: its root and every clone, this token included. */
	Tokens getChildTokens() {
		return family;
	}

	/** Returns the tokens of the family that were not cloned further. */
	Tokens getLeafTokens() {
		Tokens leaves = new Tokens();
		// A token is a leaf when no other member has it as parent. A root cloned into A and B
		// gives leaves A and B. The loop is quadratic in family size.
		for (int i = 0; i < family.size(); i++) {
			Token t = family.elementAt(i);
			boolean leaf = true;
			for (int j = 0; j < family.size() && leaf; j++) {
				Token other = family.elementAt(j);
				// The check other == t excludes the root, whose parent is itself.
				leaf = other == t || other.parent != t;
			}
			if (leaf) {
				leaves.add(t);
			}
		}
		return leaves;
	}

	/** Returns the number of tokens currently standing for this token. */
	public int getNumberOfTokenInstances() {
		// While inside a sub-process the count is the inner family's size, not this family's.
		return innerToken != null ? innerToken.family.size() : family.size();
	}

	/** Returns the token whose context a signal it carries belongs to: the token itself. */
	Token getSignalToken() {
		return this;
	}

	// ----------------------------------------------------------------- process records

	/** Returns the records of the processes this token family has entered. */
	ProcessRecords getProcessRecords() {
		return processRecords;
	}

	/** Returns true if the token is starting (or restarting) its process. */
	boolean isProcessStarting() {
		// A completed earlier record counts as a restart. find would otherwise open a record.
		return !processRecords.containsProcess(process) || processRecords.find(process).isCompleted();
	}

	/** Marks the record of the token's process as completed. */
	void markCompleted() {
		// find opens a record if none exists, so this never fails on a missing record.
		processRecords.find(process).setEndTime(getModel().getCurrentTime());
	}

	/** Returns true if no other token of this token's process is still active. */
	boolean isProcessCompleting() {
		return isProcessCompleting(process);
	}

	/**
	 * Returns true if no other token of the given process, at this token's level, is still active.
	 * Asked at a process output, a true answer closes the process instance.
	 */
	boolean isProcessCompleting(Process p) {
		Token t = this;
		// Climbs the enclosing-process tokens to the level of p. If no level matches, the answer
		// is false.
		while (t != null && t.process != p) {
			t = t.parentToken;
		}
		if (t == null) {
			return false;
		}
		for (int i = 0; i < t.family.size(); i++) {
			Token o = t.family.elementAt(i);
			// Tokens discarded (state 3), without location, or at a process output do not count as
			// active.
			if (o != t && o.isActive()) {
				return false;
			}
		}
		// Side effect: a true answer given at a process output closes the root, after which
		// getWaitingAtOutput returns null.
		if (t.location instanceof ProcessOutput) {
			t.root.closed = true;
		}
		return true;
	}

	/**
	 * Returns the last token of this token's family waiting at a process output when no token of
	 * the family is active any more and the process instance is not completed yet, or null.
	 */
	Token getWaitingAtOutput() {
		Token waiting = null;
		// Once the root is closed the loop does not run and the result is null.
		for (int i = 0; i < family.size() && !root.closed; i++) {
			Token t = family.elementAt(i);
			if (t.isActive()) {
				return null;
			}
			if (t.location instanceof ProcessOutput) {
				waiting = t;
			}
		}
		return waiting;
	}

	/**
	 * A token is active while it is neither discarded nor waiting at a process output (tokens
	 * that end elsewhere leave their family).
	 */
	private boolean isActive() {
		// State 3 is the discarded state set by escalation.
		return state != 3 && location != null && !(location instanceof ProcessOutput);
	}

	// ----------------------------------------------------------------- interruption of a root

	void cancel(ActivitySource source) { interruption = CANCEL; }
	void terminate(EndEventTerminate endEvent) { interruption = TERMINATE; }
	void timer(ActivitySource source) { interruption = INTERRUPT; }
	void rule(ActivitySource source) { interruption = INTERRUPT; }
	void message(ActivitySource source) { interruption = INTERRUPT; }
	void signal(ActivitySource source) { interruption = INTERRUPT; }
	void error(ActivitySource source) { interruption = INTERRUPT; }

	/**
	 * The process of this root is interrupted by a caught escalation: each active token of the
	 * family is descheduled, interrupted at its location and discarded (state 3), so none goes on
	 * in the process.
	 */
	void escalation(ActivitySource source) {
		interruption = INTERRUPT;
		// Iterates a snapshot because matching tokens are removed from the family inside the loop.
		Object[] tokens = family.toArray();
		for (int i = 0; i < tokens.length; i++) {
			Token t = (Token)tokens[i];
			if (t.isActive()) {
				// Descheduled first so no pending activation completes the token after it is
				// interrupted.
				t.deschedule();
				t.location.getIntermediateEventsListener().onEscalationEvent(source, t);
				family.remove(t);
				// Removed before the state change, so the token's time in state 3 is still
				// recorded on its own timeline.
				t.setState(3);
			}
		}
	}

	/** Returns true if the token's root was cancelled. */
	boolean isCancel() {
		// Flags are read from the root, so a flag set on a non-root token does not show here.
		return root.interruption == CANCEL;
	}

	/** Returns true if the token's root was terminated. */
	boolean isTerminated() {
		return root.interruption == TERMINATE;
	}

	/** Returns true if the token's root was interrupted by an event that continues elsewhere. */
	boolean isPending() {
		return root.interruption == INTERRUPT;
	}

	// ----------------------------------------------------------------- state and times

	/** Returns the state of the token. */
	public int getState() {
		return state;
	}

	/** Sets the state of the token, closing the time of the previous state. */
	void setState(int newState) {
		// The timeline closes the old state's stay before the field changes.
		timeline.change(newState);
		state = newState;
	}

	/** Returns the time spent in the given state, including the current stay. */
	public double getTimeInState(int s) {
		return timeline.getTime(s);
	}

	/** Returns true if the token is in one of the given states. */
	boolean isInState(int[] states) {
		for (int i = 0; states != null && i < states.length; i++) {
			if (states[i] == state) {
				return true;
			}
		}
		return false;
	}

	/** Returns true if the token is in one of the given busy states. */
	boolean isInBusyState(int[] busyStates) {
		return isInState(busyStates);
	}

	/** Returns the time line of the token's states. */
	Timeline getTimeline() {
		return timeline;
	}

	/** Returns the statistics of the token (its time line and counts). */
	Timeline getStatistics() {
		return timeline;
	}

	/** Clears the recorded state times, keeping the current state. */
	void resetStatistics() {
		// The new timeline starts now. Earlier times and the started and completed counts are
		// dropped.
		timeline = new Timeline(getModel(), state);
	}

	// ----------------------------------------------------------------- cycles and loops

	/** Returns the index of the task cycle the token is in, or -1. */
	int getCurrentCycle() {
		return cycleIndex;
	}

	void setCycleIndex(int index) {
		cycleIndex = index;
	}

	/** Returns the batch of the token, or null. */
	Batch getBatch() {
		return batch;
	}

	long getLoopCounter() {
		return loopCounter;
	}

	void setLoopCounter(long counter) {
		loopCounter = counter;
	}

	/** Returns the maximum number of loop passes of the token; 0 for no maximum. */
	long getLoopCount() {
		return loopCount;
	}

	void setLoopCount(long count) {
		loopCount = count;
	}

	/** Returns true while the loop body has not run once for the token (loops test after a pass). */
	boolean mustContinueLoop() {
		// True before the first pass, so the loop body always runs at least once.
		return loopCounter == 0;
	}

	void resetLoop() {
		loopCounter = 0;
		loopCount = 0;
	}

	/** Sets the delay until the token's next activation (its entity time). */
	void setDelay(long delay) {
		setTime(delay);
	}

	// ----------------------------------------------------------------- resources, risks, controls

	/** Returns the resources allocated to the token. */
	ResourcesAllocated getResourcesAllocated() {
		// Created on first use. Clones reset this field, so each clone gets its own allocations.
		if (resourcesAllocated == null) {
			resourcesAllocated = new ResourcesAllocated();
		}
		return resourcesAllocated;
	}

	LinkCapacity getLinkCapacity() {
		return linkCapacity;
	}

	BusyStateCalculator getBusyStateCalculator() {
		if (busyStateCalculator == null) {
			busyStateCalculator = new BusyStateCalculator(this);
		}
		return busyStateCalculator;
	}

	ControlStates getControlStates() {
		if (controlStates == null) {
			controlStates = new ControlStates();
		}
		return controlStates;
	}

	/**
	 * Created on first use. Clone keeps the reference, so clones made after creation share these
	 * records and earlier ones create their own.
	 */
	RiskRecords getRiskRecords() {
		if (riskRecords == null) {
			riskRecords = new RiskRecords();
		}
		return riskRecords;
	}

	RiskSummary getRiskSummary() {
		if (riskSummary == null) {
			riskSummary = new RiskSummary();
		}
		return riskSummary;
	}

	/** Returns the risk figures of the token in its process. */
	RiskSummary getProcessStatistics() {
		return getRiskSummary();
	}

	@Override
	public String toString() {
		return "Token " + uniqueId;
	}

	// ----------------------------------------------------------------- nested helpers

	/** The batch a token belongs to. */
	interface Batch {
		/** Returns the one-based position of the token in its batch. */
		long getIndexInBatch();
	}

	/** The records of the processes a token family entered. */
	static class ProcessRecords extends ProcessRecordList {
		ProcessRecord get(int index) {
			return getRecord(index);
		}

		/** Returns the record of the process, opening one if the family has none. */
		ProcessRecord find(Process process) {
			return getOrCreate(process);
		}
	}

	/** Time spent by a token in each state, and counts of starts and completions. */
	static class Timeline {
		private final Model model;
		/**
		 * Only states 0 to STATE_COUNT-1 have a slot. Time in other states is not kept.
		 */
		private double[] times = new double[STATE_COUNT];
		private int state;
		private double since;
		private long started;
		private long completed;

		Timeline(Model model, int state) {
			this.model = model;
			this.state = state;
			this.since = model.getCurrentTime();
		}

		Timeline copy() {
			Timeline t = new Timeline(model, state);
			// The array is copied so the copy and the original accumulate separately.
			t.times = (double[])times.clone();
			t.since = since;
			t.started = started;
			t.completed = completed;
			return t;
		}

		/** Closes the stay in the current state and starts the new one. */
		void change(int newState) {
			double now = model.getCurrentTime();
			// The stay in an out-of-range state is dropped, not stored.
			if (state >= 0 && state < STATE_COUNT) {
				times[state] += now - since;
			}
			state = newState;
			since = now;
		}

		/** Returns the time spent in the given state, including the current stay. */
		double getTime(int s) {
			double t = (s >= 0 && s < STATE_COUNT) ? times[s] : 0;
			// The current stay is added. For example times[4]=5, in state 4 since 10 and now 13
			// gives 8.
			return s == state ? t + model.getCurrentTime() - since : t;
		}

		double getTimeInState(int s) {
			return getTime(s);
		}

		void countStarted() {
			started++;
		}

		void countCompleted() {
			completed++;
		}
	}

	/** The control timing states of a token, one per control and kind, kept in a ControlRegistry. */
	static class ControlStates extends ControlRegistry {
		PreventiveTokenState getPreventiveState(Control control) {
			return getOrCreatePrimary(control);
		}

		DetectiveTokenState getDetectiveState(Control control) {
			return getOrCreateSecondary(control);
		}

		CorrectiveTokenState getCorrectiveState(Control control) {
			return getOrCreateTertiary(control);
		}
	}

	/** The risk entries and control effects recorded on a token, by risk. */
	static class RiskRecords {
		private final HashMap entries = new HashMap();
		private final RiskRegistry effects = new RiskRegistry();

		ExtendedRiskEntry findEntry(Risk risk) {
			return (ExtendedRiskEntry)entries.get(risk);
		}

		void putEntry(Risk risk, ExtendedRiskEntry entry) {
			entries.put(risk, entry);
		}

		RiskControlEffect findEffect(Risk risk) {
			return effects.findEntry(risk);
		}

		RiskControlEffect getOrCreateEffect(Risk risk) {
			return effects.getOrCreateEntry(risk);
		}
	}

	/** Risk totals of a token: occurrences, damages and reductions. */
	static class RiskSummary {
		private long occurrences;
		private long preventedOccurrences;
		private long detectedOccurrences;
		private long effectCount;
		private double damages;
		private double preventedDamages;
		private double damageReduction;
		private double residualRisk;

		void addOccurrences(long n) { occurrences += n; }
		void addPreventedOccurrences(long n) { preventedOccurrences += n; }
		void addEffectCount(long n) { effectCount += n; }
		void addDamages(double d) { damages += d; }
		void addPreventedDamages(double d) { preventedDamages += d; }
		void addDamageReduction(double d) { damageReduction += d; }
		void addResidualRisk(double d) { residualRisk += d; }

		long getOccurrences() { return occurrences; }
		long getPreventedOccurrences() { return preventedOccurrences; }
		long getDetectedOccurrences() { return detectedOccurrences; }
		long getEffectCount() { return effectCount; }
		double getAmountOfDamages() { return damages; }
		double getAmountOfPreventedDamages() { return preventedDamages; }
		double getAmountOfDamageReduction() { return damageReduction; }
		double getResidualRisk() { return residualRisk; }
	}
}
