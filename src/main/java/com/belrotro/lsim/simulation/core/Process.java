/*
 * Models a process or sub-process as an element that holds other elements, runs per-token enter
 * and leave code, gathers statistics and routes errors, escalations and start-event triggers
 * through its nesting of processes. Each instance registers a TokenEventListener with the model's
 * token event manager. That listener filters every token event down to tokens whose process is
 * this one and hands them to handleTokenEnter and handleTokenLeave. A lazily built RuntimeCache
 * holds lists filtered from the elements (inputs, outputs, start events, child and event
 * sub-processes), and it is cleared on construction, on initialize and on clone. throwError and
 * throwEscalation walk outward through enclosing processes until a handler is found, while
 * dispatchTrigger carries start-event triggers from an event sub-process up to the process that
 * owns the triggering token.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class <b>Process </b> extends
 * {@link com.belrotro.lsim.simulation.core.Element Element} to represent process
 * activities in a simulation model.
 * 
 */

public class Process extends Element implements IElementContainer,
		CompensableElement, Cloneable {
	/**
	 * Set by a field initializer, so createStatistics runs before the constructor body and before
	 * model is assigned.
	 */
	private ProcessStatistics statistics = createStatistics(this);

	/**
	 * Child elements; clone gives the copy a fresh Elements and fills it with a copy of each
	 * child.
	 */
	private Elements elements = new Elements();

	/**
	 * Found once from the container in the constructor; clone shares the same model with the copy.
	 */
	private Model model;

	/**
	 * Run through expressionContext each time a token of this process enters it.
	 */
	private CodeStatements enterStatements = new CodeStatements(this);

	/**
	 * Run through expressionContext each time a token of this process leaves it, before completion
	 * is recorded.
	 */
	private CodeStatements leaveStatements = new CodeStatements(this);

	/**
	 * One context serves every enter and leave run; its token is overwritten before each run, so
	 * between runs it holds the token of the last call.
	 */
	private ExpressionContext expressionContext = new ExpressionContext();

	/**
	 * Events attached to this process; they also serve as its bound event list and are searched by
	 * findIntermediateError and findIntermediateEscalation.
	 */
	private IntermediateEvents intermediateEvents;

	/**
	 * Searched by findToken, findTokenByParent and handleOwnTrigger; the timer, rule, message,
	 * signal, error, escalation and cancel handlers remove a token's root from it.
	 */
	private Tokens tokens;

	private StandardLoopInfo standardLoopInfo;

	private ProcessMultiInstanceLoopInfo multiInstanceLoopInfo;

	/**
	 * Fires the started, completed and stopped notifications; clone gives the copy a new manager
	 * instead of sharing this one.
	 */
	private ProcessEventManager processEventManager;

	/**
	 * Null until first use; getRuntimeCache builds it and clearRuntimeCache drops it.
	 */
	private RuntimeCache runtimeCache;

	/**
	 * Marks an event sub-process; it selects the checks in initialize, gates
	 * isInterruptingEventProcess and decides which child processes the cache lists as event
	 * sub-processes.
	 */
	private boolean triggeredByEvent;

	// costing

	private Expression timeCost;

	/**
	 * Both cost expressions start at 0.0 and each copy of the process gets its own clones.
	 */
	private Expression completionCost;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates an instance of the Process element.
	 */
	public Process(IElementContainer container, String name)
			throws NameAlreadyExistException {
		super(container, name);
		// The expression context and the listener registration below both reach the model through
		// getModel(), so this lookup must come first.
		this.model = Model.findModel(container);
		expressionContext.setElement(this);
		expressionContext.setModel(getModel());
		// Each listener sees every token event of the model and keeps only those whose token
		// belongs to its process.
		getModel().getTokenEventManager().addTokenEventListener(
				new TokenEventListener(this));
		this.intermediateEvents = new IntermediateEvents(this);
		this.tokens = new HashedTokenList();
		this.standardLoopInfo = new StandardLoopInfo(this);
		this.multiInstanceLoopInfo = new ProcessMultiInstanceLoopInfo(this);
		this.processEventManager = new ProcessEventManager();
		this.triggeredByEvent = false;
		this.timeCost = new Expression(this, "timeCost", 0.0);
		this.completionCost = new Expression(this, "completionCost", 0.0);
		// The cache starts empty, so the first lookup filters the elements as they are at that
		// time.
		clearRuntimeCache();
	}

	/**
	 * The lists are filtered from the elements when first asked for, and nothing in this class
	 * rebuilds them until clearRuntimeCache runs, which the constructor, initialize and clone do.
	 */
	RuntimeCache getRuntimeCache() {
		if (runtimeCache == null) {
			this.runtimeCache = new RuntimeCache(this);
		}
		return runtimeCache;
	}

	void clearRuntimeCache() {
		this.runtimeCache = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Element override
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the structure type name for process elements. (Override from
	 * {@link com.belrotro.lsim.simulation.core.Element Element})
	 */
	@Override
	public String getBpmnTypeName() {
		// A process whose container is the model itself is top level and reports "process"; any
		// other container, such as an enclosing process, gives "subProcess".
		return this.getContainer().equals(this.getModel()) ? "process"
				: "subProcess";
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Loop support
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the standard loop info for process elements
	 * 
	 * @return a {@link com.belrotro.lsim.simulation.core.StandardLoopInfo
	 *         standard loop info} object that define standard loop settings for
	 *         this activity
	 */
	public StandardLoopInfo getStandardLoopInfo() {
		return standardLoopInfo;
	}

	/**
	 * Returns the multi instance loop info for process elements
	 * 
	 * @return a {@link com.belrotro.lsim.simulation.core.MultiInstanceLoopInfo
	 *         multi instance loop info} object that defines multi instance loop
	 *         settings for this activity
	 */
	public MultiInstanceLoopInfo getMultiInstanceLoopInfo() {
		return multiInstanceLoopInfo;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public properties
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Defines how process elements gather statistics
	 * 
	 * @return the statistics
	 */
	ProcessStatistics createStatistics(Process element) {
		// Called from the field initializer for statistics, so an override runs before the
		// constructor body of this class.
		return new ProcessStatistics(element);
	}

	/**
	 * Returns the statistics object for process statistics
	 * 
	 * @return a {@link ProcessStatistics process statistics} object that
	 *         specifies statistics for the element
	 */
	ProcessStatistics getStatistics() {
		return statistics;
	}

	/**
	 * Returns the time cost (expression) for processing the element
	 * 
	 * @return an {@link Expression expression} object that defines the time
	 *         cost
	 */
	public Expression getTimeCost() {
		return timeCost;
	}

	/**
	 * Returns the completion cost (expression) for processing the element
	 * 
	 * @return an {@link Expression expression} object that defines the
	 *         completion cost
	 */
	public Expression getCompletionCost() {
		return completionCost;
	}

	/**
	 * Returns all Elements contained in this Process
	 */
	@Override
	public Elements getElements() {
		return elements;
	}

	/**
	 * Returns the model object
	 * 
	 * @return the containing model of the process
	 */
	@Override
	public Model getModel() {
		return model;
	}

	public boolean getTriggeredByEvent() {
		return triggeredByEvent;
	}

	public void setTriggeredByEvent(boolean triggeredByEvent) {
		this.triggeredByEvent = triggeredByEvent;
	}

	/**
	 * Returns the container element of the process
	 * 
	 * @return the parent container of the Process
	 */
	@Override
	public IElementContainer getParentContainer() {
		return getContainer();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public methods
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the first process input in the Process
	 * 
	 * @return the first ProcessInput symbol declared in the Process
	 */
	public ProcessInput getProcessInput() {
		// Through the cache this is the first ProcessInput among the elements, or null when there
		// is none; getProcessOutput works the same way for outputs.
		return getRuntimeCache().getProcessInput2();
	}

	/**
	 * Returns the first process output in the Process
	 * 
	 * @return the first ProcessOutput symbol declared in the Process
	 */
	public ProcessOutput getProcessOutput() {
		return getRuntimeCache().getProcessOutput2();
	}

	/**
	 * Child processes flagged triggeredByEvent, as filtered by RuntimeCache.getEventProcesses.
	 */
	ArrayList getEventTriggeredProcesses() {
		return getRuntimeCache().getEventProcesses();
	}

	/**
	 * Each of these three lists holds the start events of one kind that are direct elements of
	 * this process.
	 */
	ArrayList getCompensationStartEvents() {
		return getRuntimeCache().getCompensationStartEventList();
	}

	ArrayList getErrorStartEvents() {
		return getRuntimeCache().getErrorStartEventList();
	}

	ArrayList getEscalationStartEvents() {
		return getRuntimeCache().getEscalationStartEventList();
	}

	/**
	 * Only tokens that are not process tokens and are starting the process count as a start and
	 * fire the started event; the enter statements run for every token that enters.
	 */
	private void handleTokenEnter(Token token) {
		if (!token.isProcessToken() && token.isProcessStarting()) {
			getStatistics().onProcessStarted(token);
			getProcessEventManager().fireProcessStarted(token);
		}
		executeTokenEnterStatements(token);
	}

	private void handleTokenLeave(Token token) {
		// Leave statements run before markCompleted, so they see the token as it was before
		// completion.
		executeTokenLeaveStatements(token);
		if (!token.isProcessToken() && token.isProcessCompleting()) {
			// Checking the record keeps a second leave for the same record from counting the
			// completion twice; markCompleted and completeSubtokens still run in either case.
			if (!token.getProcessRecords().find(this).isCompleted()) {
				// record statistics only while the record for this process
				// is not completed yet
				getStatistics().onProcessCompleted(token);
				getProcessEventManager().fireProcessCompleted(token);
			}
			token.markCompleted();
			// Also closes any other open process records of the token that complete at the same
			// location.
			completeSubtokens(token);
		}
	}

	/**
	 * Scans this process's attached events for escalation catches. An exact ref match, compared
	 * ignoring case, ends the scan. A catch with an empty ref is the fallback, and of several the
	 * last one seen before the scan ends is kept. Example: events [A with empty ref, B with
	 * "Late"]; ref "late" returns B, ref "other" returns A.
	 */
	private IntermediateCatchEventEscalation findIntermediateEscalation(
			Process currentProcess, String escalationRef) {
		IntermediateCatchEventEscalation escalationFound = null;
		IntermediateCatchEventEscalation defaultHandler = null;
		for (int i = 0; i < currentProcess.getIntermediateEvents().size()
				&& escalationFound == null; i++) {
			IntermediateEvent bae = currentProcess.getIntermediateEvents()
					.get(i);
			if (bae instanceof IntermediateCatchEventEscalation) {
				IntermediateCatchEventEscalation ceEvent = (IntermediateCatchEventEscalation) bae;
				if (ceEvent.getEscalationRef().length() == 0) {
					defaultHandler = ceEvent;
				} else if (ceEvent.getEscalationRef().compareToIgnoreCase(escalationRef) == 0) {
					escalationFound = ceEvent;
				}
			}
		}
		if (escalationFound == null) {
			escalationFound = defaultHandler;
		}
		return escalationFound;
	}

	/**
	 * Searches the escalation start events of every event sub-process. Unlike the attached-event
	 * search, the first exact match ignoring case wins, the first empty-ref start event is the
	 * fallback, and every sub-process is scanned even after a match.
	 */
	private StartEventEscalation findStartEscalation(Process currentProcess,
			String escalationRef) {
		StartEventEscalation customHandler = null;
		StartEventEscalation defaultHandler = null;
		Process ep;
		String handlerRef;
		for (Iterator iter = currentProcess.getEventSubProcesses().iterator(); iter
				.hasNext();) {
			ep = (Process) iter.next();
			for (Iterator escIter = ep.getEscalationStartEvents().iterator(); escIter
					.hasNext();) {
				StartEventEscalation sEEscalation = (StartEventEscalation) escIter
						.next();
				if ((handlerRef = sEEscalation.getEscalationRef())
						.compareToIgnoreCase(escalationRef) == 0) {
					if (customHandler == null) {
						customHandler = sEEscalation;
					}
				} else if (handlerRef.length() == 0 && defaultHandler == null) {
					defaultHandler = sEEscalation;
				}
			}
		}
		if (customHandler == null) {
			customHandler = defaultHandler;
		}
		return customHandler;
	}

	/**
	 * Same selection as findIntermediateEscalation, applied to error catches keyed by error code.
	 */
	private IntermediateCatchEventError findIntermediateError(
			Process currentProcess, String errorCode) {
		IntermediateCatchEventError errorFound = null;
		IntermediateCatchEventError defaultHandler = null;
		for (int i = 0; i < currentProcess.getIntermediateEvents().size()
				&& errorFound == null; i++) {
			IntermediateEvent bae = currentProcess.getIntermediateEvents()
					.get(i);
			if (bae instanceof IntermediateCatchEventError) {
				IntermediateCatchEventError ceEvent = (IntermediateCatchEventError) bae;
				if (ceEvent.getErrorCode().length() == 0) {
					defaultHandler = ceEvent;
				} else if (ceEvent.getErrorCode().compareToIgnoreCase(errorCode) == 0) {
					errorFound = ceEvent;
				}
			}
		}
		if (errorFound == null) {
			errorFound = defaultHandler;
		}
		return errorFound;
	}

	/**
	 * Same selection as findStartEscalation for error start events; a start event whose error code
	 * is null is read as empty and so can serve as the fallback.
	 */
	private StartEventError findStartError(Process currentProcess,
			String errorCode) {
		StartEventError customHandler = null;
		StartEventError defaultHandler = null;
		StartEventError sEEvent;
		String handlerRef;
		for (Iterator iter = currentProcess.getEventSubProcesses().iterator(); iter
				.hasNext();) {
			for (Iterator errIter = ((Process) iter.next())
					.getErrorStartEvents().iterator(); errIter.hasNext();) {
				sEEvent = (StartEventError) errIter.next();
				handlerRef = sEEvent.getErrorCode() != null ? sEEvent.getErrorCode() : "";
				if (handlerRef.compareToIgnoreCase(errorCode) == 0) {
					if (customHandler == null) {
						customHandler = sEEvent;
					}
				} else if (handlerRef.length() == 0 && defaultHandler == null) {
					defaultHandler = sEEvent;
				}
			}
		}
		if (customHandler == null) {
			customHandler = defaultHandler;
		}
		return customHandler;
	}

	/**
	 * Walks outward from this process. At each level it looks for an attached catch event and for
	 * an event sub-process start event matching escalationRef, and when neither exists the token
	 * is replaced by its parent. The walk stops at the first level with a handler or at the first
	 * container that is not a Process. Example: sub-process S in process P in the model, no
	 * handlers: S, then P are searched, the token steps up twice, the model ends the loop and
	 * error 36 is reported.
	 */
	void throwEscalation(Token token, String escalationRef,
			Symbol eventSource) throws InvalidSequenceFlowException {
		IntermediateCatchEventEscalation handler = null;
		StartEventEscalation startHandler = null;
		Process currentProcess;

		IElementContainer container = this;
		do {
			currentProcess = null;
			if (container instanceof Process) {
				currentProcess = (Process) container;

				// The container advances before this level's search, so the next pass looks at the
				// parent.
				container = container.getParentContainer();

				handler = findIntermediateEscalation(currentProcess,
						escalationRef);
				startHandler = findStartEscalation(currentProcess,
						escalationRef);
				if (handler == null && startHandler == null) {
					// Keeps the token level in step with the container level, so a handler found
					// higher up receives the token of its own process.
					token = token.getParentToken();
				}
			}
		} while (currentProcess != null && handler == null
				&& startHandler == null);

		// At the level where handlers were found, an attached catch event takes priority over an
		// event sub-process start event.
		if (handler != null) {
			handler.handleEscalation(token);
		} else if (startHandler != null) {
			startHandler.trigger(token);
		} else {
			// No exception is thrown; the model error names the throwing symbol, or this process
			// when no source was given.
			Object[] msgArgs = new Object[1];
			msgArgs[0] = eventSource != null ? eventSource.getLoggableName()
					: getLoggableName();
			getModel().getModelEventManager().onModelError(
					this,
					36,
					MessageFormat
							.format(
									getRB()
											.getString(
													"ThrowEscalation_FailedToLocateEscalationHandler_Error_fmt"),
									msgArgs));
		}
	}

	/**
	 * Searches outward level by level exactly as throwEscalation does, matching error codes
	 * instead of escalation refs.
	 */
	void throwError(Token token, String errorCode, Symbol eventSource)
			throws InvalidSequenceFlowException {
		IntermediateCatchEventError handler = null;
		StartEventError startHandler = null;
		Process currentProcess;

		IElementContainer container = this;
		do {
			currentProcess = null;
			if (container instanceof Process) {
				currentProcess = (Process) container;

				container = container.getParentContainer();

				handler = findIntermediateError(currentProcess, errorCode);
				startHandler = findStartError(currentProcess, errorCode);
				if (handler == null && startHandler == null) {
					token = token.getParentToken();
				}
			}
		} while (currentProcess != null && handler == null
				&& startHandler == null);

		// With both handlers found at one level, each fault name is compared with the error code
		// ignoring case. A matching start handler is triggered and a matching attached handler
		// gets the token. When the attached handler does not match, the start handler is triggered
		// only if it has not already been. So both fire when both match, and the start handler
		// fires when neither matches.
		if (startHandler != null && handler != null) {
			String startHandlerErrRef = startHandler.getFaultName();
			String handlerErrRef = handler.getFaultName();

			if (null != startHandlerErrRef
					&& 0 == startHandlerErrRef.compareToIgnoreCase(errorCode)) {
				startHandler.trigger(token);
			}
			if (null != handlerErrRef
					&& 0 == handlerErrRef.compareToIgnoreCase(errorCode)) {
				handler.addToken(token);
			} else if (null == startHandlerErrRef
					|| 0 != startHandlerErrRef.compareToIgnoreCase(errorCode)) {
				startHandler.trigger(token);
			}
		} else if (null != startHandler) {
			startHandler.trigger(token);
		} else if (null != handler) {
			handler.addToken(token);
		} else {
			// Reported as in throwEscalation, with model error 28.
			Object[] msgArgs = new Object[1];
			msgArgs[0] = eventSource != null ? eventSource.getLoggableName()
					: getLoggableName();
			getModel().getModelEventManager().onModelError(
					this,
					28,
					MessageFormat
							.format(
									getRB()
											.getString(
													"EndEventError_FailedToLocateIntermediateEventError_Error_fmt"),
									msgArgs));
		}
	}

	/**
	 * For each still-open process record of the token, the record is closed when the token's
	 * location has no outgoing flows and the token is completing that record's process. The end
	 * time becomes the model's current time, and that record's process counts the completion and
	 * fires its completed event.
	 */
	private static void completeSubtokens(Token token) {
		// complete the pending process records of the token
		for (int i = 0; i < token.getProcessRecords().size(); i++) {
			ProcessRecord child = token.getProcessRecords().get(i);
			if (!child.isCompleted()
					&& (token.getLocation().getOutgoingSequenceFlows().size() > 0) == false
					&& token.isProcessCompleting(child.getProcess())) {
				child.setEndTime(token.getModel().getCurrentTime());

				// token was completed, record statistics
				child.getProcess().getStatistics().onProcessCompleted(token);
				child.getProcess().getProcessEventManager().fireProcessCompleted(token);
			}
		}
	}

	/**
	 * Returns the code that is executed when a token enters the process
	 * 
	 * @return the token enter statements
	 */

	public CodeStatements getTokenEnterStatements() {
		return enterStatements;
	}

	/**
	 * Returns a collection of code that should be executed when a token leaves
	 * the process
	 * 
	 * @return the token leave statements
	 */

	public CodeStatements getTokenLeaveStatements() {
		return leaveStatements;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Provide statistics support
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the number of tokens entered the process
	 */
	public long getNumberOfProcessesStarted() {
		// These getters only delegate to ProcessStatistics, so they report what it has gathered
		// since its last reset.
		return getStatistics().getNumberStarted();
	}

	/**
	 * Returns the number of processes terminated
	 */
	public long getNumberOfProcessesTerminated() {
		return getStatistics().getNumberTerminated();
	}

	/**
	 * Returns the number of tokens compensated
	 */
	public long getNumberOfCompensations() {
		return getStatistics().getNumberCompensated();
	}

	/**
	 * Returns the number of tokens failed the process
	 */
	public long getNumberOfProcessesFailed() {
		return getStatistics().getNumberFailed();
	}

	/**
	 * Returns the number of tokens completed the process
	 */
	public long getNumberOfProcessesCompleted() {
		return getStatistics().getNumberCompleted();
	}

	/**
	 * Returns the number of tokens exist in the process
	 */
	public long getNumberCurrent() {
		return getStatistics().getNumberCurrent();
	}

	/**
	 * Returns the avarage number of tokens in the process
	 */
	public double getAverageNumber() {
		return getStatistics().getAverageNumber();
	}

	/**
	 * Returns the standard deviation of number of tokens in the process
	 */
	public double getStandardDeviationNumber() {
		return getStatistics().getStandardDeviationNumber();
	}

	/**
	 * Returns the minimum tokens staying time in the process
	 */
	public double getMinimumTime() {
		return getStatistics().getMinimumTime();
	}

	/**
	 * Returns the total tokens staying time in the process
	 */
	public double getTotalTime() {
		return getStatistics().getTotalTime();
	}

	/**
	 * Returns the maximum tokens staying time in the process
	 */
	public double getMaximumTime() {
		return getStatistics().getMaximumTime();
	}

	/**
	 * Returns the average tokens staying time in the process
	 */
	public double getAverageTime() {
		return getStatistics().getAverageTime();
	}

	/**
	 * Returns the standard deviation of tokens staying time in the process
	 */
	public double getStandardDeviationTime() {
		return getStatistics().getStandardDeviationTime();
	}

	/**
	 * Busy-time figures and cost totals likewise come straight from ProcessStatistics.
	 */
	public double getTotalTimeBusy() {
		return getStatistics().getTotalTimeBusy();
	}

	public double getAverageTimeBusy() {
		return getStatistics().getAverageTimeBusy();
	}

	public double getStdDevTimeBusy() {
		return getStatistics().getStdDevTimeBusy();
	}

	public double getMinimumTimeBusy() {
		return getStatistics().getMinimumTimeBusy();
	}

	public double getMaximumTimeBusy() {
		return getStatistics().getMaximumTimeBusy();
	}

	public double getTotalTimeCost() {
		return getStatistics().getTotalTimeCost();
	}

	public double getTotalCompletionCost() {
		return getStatistics().getTotalCompletionCost();
	}

	public ProcessTokenCollection getTokenCollection() {
		return getStatistics().getTokenCollection();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Internal
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	boolean stopTokensIn(Process triggeredFrom, Token parentToken) {
		// On triggeredFrom itself this recurses into each child process; on any other process it
		// interrupts tokens through its first start event only. Each child reached by the
		// recursion differs from triggeredFrom and takes the first branch, which leaves
		// tokenStopped true, so the shown result is true in both branches.
		boolean tokenStopped = true;
		if (this != triggeredFrom) {
			StartEvent startEvent = getRuntimeCache().getFirstStartEvent();
			if (startEvent != null) {
				startEvent.interruptTokens(triggeredFrom, parentToken);
			}
		} else {
			Process process;
			for (Iterator iter = getRuntimeCache().getProcesses().iterator(); iter
					.hasNext();) {
				process = (Process) iter.next();
				tokenStopped &= process.stopTokensIn(triggeredFrom, parentToken);
			}
		}
		return tokenStopped;
	}

	/**
	 * True only when the token has exactly one child token and that child belongs to a different
	 * process that is an interrupting event sub-process; handleOwnTrigger skips the trigger in
	 * that case.
	 */
	boolean isInterruptingChild(Token token) {
		boolean shouldTrigger = false;
		if (token.getChildTokens().size() == 1) {
			Token childToken = token.getChildTokens().elementAt(0);
			Process childProcess = childToken.getProcess();
			if (childProcess != this) {
				shouldTrigger = childProcess.isInterruptingEventProcess();
			}
		}
		return shouldTrigger;
	}

	/**
	 * Handles a state 7 trigger, acting only when the source start event has outgoing flows and
	 * its process is a direct child of this one. A copy of the source token is moved to this
	 * process, placed at its input, recorded in state 7 and sent along an internal flow from this
	 * input to the source process's input.
	 */
	private void handleSiblingTrigger(StartEvent.IStartEventTrigger command)
			throws InvalidSequenceFlowException {
		Token sourceToken = command.getToken();
		StartEvent sourceStartEvent = command.getStartEvent();
		if (sourceToken != null && sourceStartEvent.getOutgoingSequenceFlows().size() > 0) {
			Process sourceProcess = sourceStartEvent.getProcess();
			Process sourceSuperProcess = sourceProcess.getProcess();
			if (sourceSuperProcess == this) {
				SequenceFlow flow = InternalSequenceFlow.createInternalFlow(
						sourceSuperProcess.getProcessInput(), sourceProcess
								.getProcessInput());
				if (flow != null) {
					Token internalToken;
					// A failed clone becomes an unchecked exception, so
					// InvalidSequenceFlowException stays the only checked exception callers see.
					try {
						internalToken = (Token) sourceToken.clone();
					} catch (CloneNotSupportedException e) {
						throw new RuntimeException(e.getMessage(), e);
					}
					internalToken.setProcess(sourceSuperProcess);
					internalToken.setLocation(sourceSuperProcess
							.getProcessInput(), false);
					getStatistics().recordTokenState(internalToken, 7);
					flow.addToken(internalToken);
				}
			}
		}
	}

	/**
	 * Acts on the token of this process whose unique id equals the trigger token's, searched from
	 * the last index down; if none matches, nothing happens.
	 */
	private void handleOwnTrigger(StartEvent.IStartEventTrigger command)
			throws InvalidSequenceFlowException {
		Token triggeringToken = null;
		Tokens tokens = getTokens();
		for (int i = tokens.size() - 1; triggeringToken == null && i >= 0; i--) {
			Token currentToken = tokens.elementAt(i);
			if (command.getToken().getUniqueId() == currentToken.getUniqueId()) {
				triggeringToken = currentToken;
			}
		}

		if (triggeringToken != null) {
			Token eventToken = null;

			// only when no interrupting event sub-process is already running
			if (!isInterruptingChild(triggeringToken)) {
				// send event
				if (command.getProcess().isInterruptingEventProcess()) {
					// If the interruption succeeds, every child token except the one at index 0 is
					// discarded: removed, put in state 3 and given no location. That remaining
					// child becomes the event token at this process's input, and the parent's
					// outcome is recorded with the trigger's token state.
					if (command.tryInterrupt(triggeringToken)) {
						Tokens childTokens = triggeringToken.getChildTokens();
						// Runs from the end down to index 1, so removals never shift indices still
						// to be visited.
						for (int i = childTokens.size() - 1; i >= 1; i--) {
							// discard child token
							Token childToken = childTokens.elementAt(i);
							childTokens.remove(childToken);
							childToken.setState(3);
							childToken.setLocation(null, false);
						}
						if (0 < childTokens.size()) {
							eventToken = childTokens.elementAt(0);
							eventToken.setLocation(getProcessInput(), false);
							completeParentToken(eventToken,
									command.getTokenState());
						}
					}
				} else {
					// A non-interrupting trigger leaves the running children in place and sends a
					// clone of the first child instead.
					try {
						Tokens childTokens = triggeringToken.getChildTokens();
						if (0 < childTokens.size()) {
							eventToken = (Token) childTokens.elementAt(0)
									.clone();
						}
					} catch (CloneNotSupportedException e) {
						throw new RuntimeException(e.getMessage(), e);
					}
					if (eventToken != null) {
						eventToken.setLocation(getProcessInput(), false);
					}
				}
			}

			// The event token stays null when the trigger was skipped, the interruption failed or
			// there was no child token; otherwise it travels an internal flow from this process's
			// input to the trigger's target symbol.
			if (eventToken != null) {
				// create sequence flow to event processes
				SequenceFlow eventFlow = InternalSequenceFlow
						.createInternalFlow(getProcessInput(), command.getTargetSymbol());
				if (eventFlow != null) {
					eventFlow.addToken(eventToken);
				}
			}
		}
	}

	void dispatchTrigger(StartEvent.IStartEventTrigger command)
			throws InvalidSequenceFlowException {
		// A trigger raised on the event sub-process itself is forwarded to the enclosing process.
		// There, state 7 means a sibling trigger and any other state a trigger on the enclosing
		// process's own token. Example: event sub-process E inside P raises a trigger whose
		// process is E; E forwards it to P, and P, seeing a different process and state 2, runs
		// handleOwnTrigger.
		if (this == command.getProcess()) {
			// need to pass the trigger to its ancestors
			Process parentProcess = getRuntimeCache()
					.getParentProcess();
			if (parentProcess != null) {
				parentProcess.dispatchTrigger(command);
			}
		} else if (command.getTokenState() == 7) {
			handleSiblingTrigger(command);
		} else {
			handleOwnTrigger(command);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Overrides
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void resetStatistics() {
		// Clears counters on the element, on its own statistics, on every child element and on
		// each entry of the token collection.
		super.resetStatistics();
		getStatistics().resetStatistics();
		getElements().resetStatistics();
		ProcessTokenCollection newCollection = getTokenCollection();
		int sz = newCollection.size();
		for (int i = 0; i < sz; i++) {
			newCollection.get(i).resetStatistics();
		}
	}

	@Override
	protected void reset() {
		getStatistics().reset();
		getElements().reset();
		getMultiInstanceLoopInfo().reset();
		// reset ends with resetStatistics, so a reset also clears every statistic of this process
		// and its children.
		resetStatistics();
	}

	@Override
	protected void initialize() throws SimulationException {
		// Reset and a fresh cache come first, so the checks below see the current elements.
		reset();
		clearRuntimeCache();
		// An event sub-process is only checked, never rejected: each broken rule logs a warning
		// (11 to 17) and initialization continues. The rules are that the parent is a Process, the
		// activity marker is 0, there is exactly one start event, exactly one process input with
		// no incoming flows and exactly one process output with no outgoing flows.
		if (getTriggeredByEvent()) {
			// One argument array is reused by every warning, and each warning sets the name before
			// logging.
			Object[] msgArgs = new Object[1];
			if (!(getRuntimeCache().getParentProcess() instanceof Process)) {
				msgArgs[0] = getLoggableName();
				getModel()
						.getLogger()
						.traceWarn(
								11,
								this,
								getRB()
										.getString(
												"Invalid_Event_Sub_Process_Parent_fmt"),
								msgArgs);
			}

			if (getActivityMarker() != 0) {
				msgArgs[0] = getLoggableName();
				getModel()
						.getLogger()
						.traceWarn(
								12,
								this,
								getRB()
										.getString(
												"Invalid_Event_Sub_Process_Activity_marker_fmt"),
								msgArgs);
			}

			if (getRuntimeCache().getStartEvents().size() != 1) {
				msgArgs[0] = getLoggableName();
				getModel()
						.getLogger()
						.traceWarn(
								13,
								this,
								getRB()
										.getString(
												"Invalid_Event_Sub_Process_Start_Events_Count_fmt"),
								msgArgs);
			}
			if (getRuntimeCache().getProcessInputs().size() != 1) {
				msgArgs[0] = getLoggableName();
				getModel()
						.getLogger()
						.traceWarn(
								14,
								this,
								getRB()
										.getString(
												"Invalid_Event_Sub_Process_Input_Count_fmt"),
								msgArgs);
			} else {
				// Checked only when exactly one input exists, since getProcessInput2 returns the
				// first input.
				if (getRuntimeCache().getProcessInput2()
						.getIncomingSequenceFlows().size() != 0) {
					msgArgs[0] = getLoggableName();
					getModel()
							.getLogger()
							.traceWarn(
									15,
									this,
									getRB()
											.getString(
													"Invalid_Event_Sub_Process_Input_Flow_fmt"),
									msgArgs);
				}
			}
			if (getRuntimeCache().getProcessOutputs().size() != 1) {
				msgArgs[0] = getLoggableName();
				getModel()
						.getLogger()
						.traceWarn(
								16,
								this,
								getRB()
										.getString(
												"Invalid_Event_Sub_Process_Output_Count_fmt"),
								msgArgs);
			} else {
				if (getRuntimeCache().getProcessOutput2()
						.getOutgoingSequenceFlows().size() != 0) {
					msgArgs[0] = getLoggableName();
					getModel()
							.getLogger()
							.traceWarn(
									17,
									this,
									getRB()
											.getString(
													"Invalid_Event_Sub_Process_Output_Flow_fmt"),
									msgArgs);
				}
			}
		} else if (getActivityMarker() == 2) {
			// Only processes not triggered by an event reach here; with activity marker 2 the
			// multi-instance loop info supplies the attached events' listener.
			setIntermediateEventsListener(getMultiInstanceLoopInfo().getListener());
		}
		// Children are initialized after this process's own checks and listener setup.
		getElements().initialize();
	}

	CallableElement createCallableElement(CallActivity context)
			throws CloneNotSupportedException, NameAlreadyExistException {
		return new ProcessCallableElement(context, this);
	}

	@Override
	protected Object clone(IElementContainer container, String name)
			throws CloneNotSupportedException {
		// After super.clone, every field that must not be shared is replaced. The copy gets a
		// fresh cache, elements, token list, expression context and event manager, and clones of
		// the statistics, statements, attached events, loop infos and cost expressions made for
		// it; only model is shared.
		Process clonedProcess = (Process) super.clone(container, name);
		clonedProcess.clearRuntimeCache();
		clonedProcess.model = this.model;
		clonedProcess.elements = new Elements();
		clonedProcess.setTriggeredByEvent(getTriggeredByEvent());

		// Children are copied in creation order with their names kept; each copy is made with
		// clonedProcess as its container and the returned object is not kept here.
		Elements orderedElements = Elements.sortByCreateOrder(this.elements);
		for (int i = 0; i < orderedElements.size(); i++) {
			Element element = orderedElements.getAt(i);
			element.clone(clonedProcess, element.getName());
		}

		clonedProcess.statistics = (ProcessStatistics) this.statistics
				.cloneFor(clonedProcess);
		clonedProcess.enterStatements = (CodeStatements) this.enterStatements
				.clone(clonedProcess);
		clonedProcess.leaveStatements = (CodeStatements) this.leaveStatements
				.clone(clonedProcess);
		clonedProcess.expressionContext = new ExpressionContext();
		clonedProcess.expressionContext.setElement(clonedProcess);
		clonedProcess.expressionContext.setModel(getModel());
		clonedProcess.intermediateEvents = (IntermediateEvents) intermediateEvents
				.clone(clonedProcess);
		clonedProcess.tokens = new HashedTokenList();
		// The copy registers its own token listener and so receives token events on its own.
		getModel().getTokenEventManager().addTokenEventListener(
				new TokenEventListener(clonedProcess));
		clonedProcess.standardLoopInfo = (StandardLoopInfo) getStandardLoopInfo()
				.clone(clonedProcess);
		clonedProcess.multiInstanceLoopInfo = (ProcessMultiInstanceLoopInfo) getMultiInstanceLoopInfo()
				.clone(clonedProcess);
		clonedProcess.processEventManager = new ProcessEventManager();

		clonedProcess.timeCost = (Expression) this.timeCost
				.clone(clonedProcess);
		clonedProcess.completionCost = (Expression) this.completionCost
				.clone(clonedProcess);

		return clonedProcess;
	}

	public void reportStatistics() {
		// Prints to standard output; the counts go straight through MessageFormat and the other
		// figures are formatted by df with two decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		System.out.println("\nProcess statistics - " + getName());
		System
				.out
				.println(MessageFormat.format("\tNumber processes started\t {0}",
						new Long(getNumberOfProcessesStarted())));
		System.out.println(MessageFormat.format(
				"\tNumber processes completed\t {0}", new Long(
						getNumberOfProcessesCompleted())));
		System.out.println(MessageFormat.format("\tNumber Processes current\t {0}",
				new Long(getNumberCurrent())));
		System.out.println(MessageFormat.format("\tAverage number in-proceeses\t {0}",
				df.format(getAverageNumber())));
		System.out.println(MessageFormat.format(
				"\tSd. dev. number processes\t {0}",
				df.format(getStandardDeviationNumber())));
		System.out.println(MessageFormat.format("\tMin process time\t\t {0}",
				df.format(getMinimumTime())));
		System.out.println(MessageFormat.format("\tMax process time\t\t {0}",
				df.format(getMaximumTime())));
		System.out.println(MessageFormat.format("\tAverage time in-process\t\t {0}",
				df.format(getAverageTime())));
		System.out.println(MessageFormat.format(
				"\tSt. dev. process time\t\t {0}",
				df.format(getStandardDeviationTime())));
	}

	protected void executeTokenEnterStatements(Token token) {
		// The shared context must hold this token when the statements run, so setToken comes
		// first.
		expressionContext.setToken(token);
		getTokenEnterStatements().execute(expressionContext);
	}

	protected void executeTokenLeaveStatements(Token token) {
		expressionContext.setToken(token);
		getTokenLeaveStatements().execute(expressionContext);
	}

	@Override
	AttachedEventList getBoundEvent() {
		// The attached intermediate events double as this element's bound event list.
		return intermediateEvents;
	}

	public IntermediateEvents getIntermediateEvents() {
		return intermediateEvents;
	}

	public ArrayList getEventSubProcesses() {
		// Child processes with triggeredByEvent set, taken from the cache.
		return getRuntimeCache().getEventSubProcesses2();
	}

	/**
	 * Checks compensation state - Override
	 * 
	 * @return Returns <code>true</code> if this activity is compensation
	 *             required, <br>
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean isCompensationRequired(Token token) {
		boolean compensationRequired = false;
		ArrayList processInputs = getElements().filterFor(ProcessInput.class);
		boolean checkTokenLocation = false;
		for (int i = token.getVisitedList().size() - 1; i >= 0
				&& !checkTokenLocation; i--) {
			checkTokenLocation = processInputs.contains(((TokenLocationInfo) token
					.getVisitedList().elementAt(i)).getSymbol());
		}
		if (checkTokenLocation) {
			for (int i = 0; i < processInputs.size() && !compensationRequired; i++) {
				compensationRequired = !token.isLocatedAt((Symbol) processInputs
						.get(i));
			}
		}
		return compensationRequired;
	}

	boolean isInterruptingEventProcess() {
		// A process not triggered by an event is never interrupting; an event sub-process is
		// interrupting when its first start event is, unless that event is a compensation start
		// event.
		StartEvent startEvent = getTriggeredByEvent() ? getRuntimeCache()
				.getFirstStartEvent() : null;
		return startEvent != null ? startEvent.isInterrupting()
				&& !(startEvent instanceof StartEventCompensation) : false;
	}

	@Override
	void refreshDefinition() {
		super.refreshDefinition();
		Elements elements = getElements();
		// Children are refreshed from the last index to the first, after the element itself.
		for (int i = elements.size() - 1; i >= 0; i--) {
			elements.getAt(i).refreshDefinition();
		}
	}

	@Override
	boolean isDetached() {
		return getProcessInput() != null && getProcessInput().isDetached()
				&& getProcessInput() != null && getProcessInput().isDetached()
				&& super.isDetached();
	}

	public int getActivityMarker() {
		// The activity marker is kept in the element's index, so setting one sets the other.
		return getIndex();
	}

	public void setActivityMarker(int activityMarker) {
		setIndex(activityMarker);
	}

	private void recordTokenOutcome(Token token, int state, double time) {
		// Records the token's end state and fires the stopped event.
		getStatistics().recordTokenEnd(token, state);
		getProcessEventManager().fireProcessStopped(token);
	}

	private Token completeParentToken(Token eventToken, int state) {
		Token token = eventToken.getParentToken();
		// The outcome belongs to the event token's parent; with no parent nothing is recorded and
		// null is returned.
		if (token != null) {
			recordTokenOutcome(token, state, eventToken
					.getTimeInState(1));
		}
		return token;
	}

	void stopTokens(Process triggeredFrom, Token parentToken) {
		// On triggeredFrom it recurses into each child process; elsewhere every start event of the
		// process, not only the first, stops its tokens for parentToken.
		if (this == triggeredFrom) {
			for (Iterator iter = getRuntimeCache().getProcesses().iterator(); iter
					.hasNext();) {
				((Process) iter.next()).stopTokens(triggeredFrom, parentToken);
			}
		} else {
			for (Iterator iter = getRuntimeCache().getStartEvents().iterator(); iter
					.hasNext();) {
				((StartEvent) iter.next()).stop(parentToken);
			}
		}
	}

	@Override
	Token cloneToken(ActivitySource source, Token token) {
		Token triggeredToken = null;
		try {
			// Returns a copy of the parent of the token's root, or null when the token is null or
			// its root has no parent.
			Token parentToken = token != null ? token.getRoot().getParentToken() : null;
			triggeredToken = parentToken != null ? (Token) parentToken.clone()
					: null;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return triggeredToken;
	}

	@Override
	protected void onInterrupt(Token token) {
		super.onInterrupt(token);
		// Stops the tokens of every child process for the root of the interrupted token.
		if (token != null) {
			stopTokens(this, token.getRoot());
		}
	}

	@Override
	protected Token onTimer(ActivitySource source, Token token) {
		// Timer, rule, message and signal share one pattern. A null token is returned as is.
		// Otherwise the root token records the event and is removed from this process's tokens,
		// the parent's outcome is recorded in state 3, and the parent token, possibly null, is
		// returned.
		super.onTimer(source, token);
		Token parentToken = token;
		if (token != null) {
			token.getRoot().timer(source);
			getTokens().remove(token.getRoot());
			parentToken = completeParentToken(token, 3);
		}
		return parentToken;
	}

	@Override
	protected Token onRule(ActivitySource source, Token token) {
		super.onRule(source, token);
		Token parentToken = token;
		if (token != null) {
			token.getRoot().rule(source);
			getTokens().remove(token.getRoot());
			parentToken = completeParentToken(token, 3);
		}
		return parentToken;
	}

	@Override
	protected Token onMessage(ActivitySource source, FlowSnapshot snapshot) {
		// Returns null when no token of this process matches the snapshot.
		Token token = findToken(snapshot);
		return token != null ? onMessage(source, token) : null;
	}

	@Override
	protected Token onMessage(ActivitySource source, Token token) {
		super.onMessage(source, token);
		Token parentToken = token;
		if (token != null) {
			token.getRoot().message(source);
			getTokens().remove(token.getRoot());
			parentToken = completeParentToken(token, 3);
		}
		return parentToken;
	}

	@Override
	protected Token onSignal(ActivitySource source, ExecutionContext context) {
		Token token = findToken(context);
		return token != null ? onSignal(source, token) : null;
	}

	@Override
	protected Token onSignal(ActivitySource source, Token token) {
		super.onSignal(source, token);
		Token parentToken = token;
		if (token != null) {
			token.getRoot().signal(source);
			getTokens().remove(token.getRoot());
			parentToken = completeParentToken(token, 3);
		}
		return parentToken;
	}

	@Override
	protected Token onError(ActivitySource source, Token token) {
		// The token must not be null here; the parent's outcome is recorded in state 2, unlike the
		// state 3 of the other handlers.
		super.onError(source, token);
		token.getRoot().error(source);
		getTokens().remove(token.getRoot());
		return completeParentToken(token, 2);
	}

	@Override
	protected Token onEscalation(ActivitySource source, Token token) {
		super.onEscalation(source, token);
		token.getRoot().escalation(source);
		getTokens().remove(token.getRoot());
		return completeParentToken(token, 3);
	}

	@Override
	protected Token onCancel(ActivitySource source, Token token) {
		super.onCancel(source, token);
		// Compensation of this process runs before the root token is cancelled and removed.
		CompensationHandler.compensateProcess(this, token);
		token.getRoot().cancel(source);
		getTokens().remove(token.getRoot());
		return completeParentToken(token, 3);
	}

	@Override
	protected void onTerminate(EndEventTerminate endEvent, Token token)
			throws InvalidSequenceFlowException {
		super.onTerminate(endEvent, token);
		// Only the root token is told to terminate; it is not removed from the token list here.
		token.getRoot().terminate(endEvent);
	}

	@Override
	Token findToken(ExecutionContext context) {
		// Matches by identity of the execution context, and the first match in iteration order
		// wins.
		Token target = null;
		Tokens tokens = getTokens();
		for (Iterator iter = tokens.iterator(); target == null && iter.hasNext();) {
			Token current = (Token) iter.next();
			if (current.getExecutionContext() == context) {
				target = current;
			}
		}
		return target;
	}

	@Override
	Token findToken(FlowSnapshot snapshot, boolean bOnlyWaitingTokens) {
		ExecutionContext context = snapshot.getContext();
		Token target = null;
		Tokens tokens = getTokens();
		for (Iterator iter = tokens.iterator(); target == null && iter.hasNext();) {
			Token current = (Token) iter.next();
			// With bOnlyWaitingTokens set, only tokens in state 8 qualify.
			if (current.getExecutionContext() == context
					&& (!bOnlyWaitingTokens || current.getState() == 8))
				target = current;
		}
		return target;
	}

	Token findTokenByParent(Token parent) {
		// Returns the first token, by index, whose parent equals the given token, or null.
		Token target = null;
		Tokens tokens = getTokens();
		for (int i = 0; i < tokens.size(); i++) {
			Token current = tokens.elementAt(i);
			if (current.getParentToken().equals(parent)) {
				target = current;
				break;
			}
		}
		return target;
	}

	Tokens getTokens() {
		return tokens;
	}

	public ProcessEventManager getProcessEventManager() {
		return processEventManager;
	}

	/**
	 * Returns the statistics, which track the tokens entering and leaving this process.
	 */
	ProcessStatistics getTokenTracker() {
		return getStatistics();
	}

	/**
	 * Returns the listener that handles the events caught for this process.
	 */
	ElementEventListener getEventHandler() {
		return getIntermediateEventsListener();
	}

	/**
	 * Returns this process's token for the given token: the token itself or the enclosing token
	 * that is at the level of this process.
	 */
	Token getProcessToken(Token token) {
		// Example: token T in a child process whose parent U belongs to this process returns U; if
		// no ancestor belongs here, the original token is returned rather than null.
		Token t = token;
		while (t != null && t.getProcess() != this) {
			t = t.getParentToken();
		}
		return t != null ? t : token;
	}

	/**
	 * Returns this process's token sharing the context of the token that threw a signal, or the
	 * process token of the signal token itself.
	 */
	Token getSignalProcessToken(Token signalToken) {
		// A token sharing the signal token's execution context is preferred over walking the
		// parent chain.
		Token target = findToken(signalToken.getExecutionContext());
		return target != null ? target : getProcessToken(signalToken);
	}

	/**
	 * Passes a start event trigger on to the event sub-processes; a null trigger is ignored.
	 */
	void fireTrigger(StartEvent.IStartEventTrigger trigger) throws InvalidSequenceFlowException {
		if (trigger != null) {
			dispatchTrigger(trigger);
		}
	}

	/**
	 * Creates the instance of this (global) process that a call activity runs, or returns null
	 * when none can be made.
	 */
	CallInstanceLink createCallInstance(CallActivity callActivity)
			throws CloneNotSupportedException, NameAlreadyExistException {
		// Null when ProcessCallableElement could neither find nor create a process for the call.
		CallableElement callable = createCallableElement(callActivity);
		return callable.getCallableElement() != null ? new CallInstanceLink(callable.getCallableElement(),
				callable.getInputSymbol(), callable.getOutputSymbol()) : null;
	}

	/** Returns the event sub-processes started by a compensation. */
	ArrayList getCompensationProcesses() {
		// Keeps, in order, the event-triggered child processes that have at least one compensation
		// start event.
		ArrayList result = new ArrayList();
		for (int i = 0; i < getEventTriggeredProcesses().size(); i++) {
			Process p = (Process) getEventTriggeredProcesses().get(i);
			if (p.getCompensationStartEvents().size() > 0) {
				result.add(p);
			}
		}
		return result;
	}

	/** Returns the start events whose events start this process: its compensation start events. */
	ArrayList getEventSources() {
		return getCompensationStartEvents();
	}

	/** Returns the escalation start events of this process. */
	ArrayList getStartEventEscalations() {
		return getEscalationStartEvents();
	}

	/** Returns the start events of this process. */
	ArrayList getStartEvents() {
		return getRuntimeCache().getStartEvents();
	}

	/**
	 * Takes the token entering this process in as one of its own: it belongs to this process.
	 * Unlike {@link #cloneToken(ActivitySource, Token)} no copy is made, so no token family grows.
	 */
	Token cloneToken(Process source, Token token) {
		token.setProcess(this);
		return token;
	}

	/**
	 * The attached events of this process stop waiting for the token leaving it.
	 */
	void releaseToken(Process source, Token token) {
		getIntermediateEvents().stopToken(token);
	}

	/**
	 * Returns the terminator that ends the process instance of a token.
	 */
	Terminator getTerminator() {
		return new Terminator();
	}

	/**
	 * Ends a process instance at a terminate end event: the other tokens of the instance are
	 * interrupted and discarded, and the token goes to the process output as terminated.
	 */
	final class Terminator {
		/**
		 * The child tokens are copied to an array first, because each one is removed from the
		 * child list inside the loop.
		 */
		void terminate(EndEventTerminate endEvent, Token token) throws InvalidSequenceFlowException {
			Object[] family = token.getChildTokens().toArray();
			for (int i = 0; i < family.length; i++) {
				Token other = (Token) family[i];
				if (other != token) {
					// Each other token is descheduled and, if it has a location, that location's
					// listener handles the termination; it is then removed and put in state 3.
					other.deschedule();
					if (other.getLocation() != null) {
						other.getLocation().getIntermediateEventsListener().handleTerminate(endEvent, other);
					}
					token.getChildTokens().remove(other);
					other.setState(3);
				}
			}
			// The terminating token is handled last and goes to the process output only when there
			// is one and a flow from the end event to it resolves.
			getIntermediateEventsListener().handleTerminate(endEvent, token);
			ProcessOutput output = getProcessOutput();
			if (output != null) {
				SequenceFlow flow = SequenceFlowResolver.resolve(endEvent, output);
				if (flow != null) {
					flow.addToken(token);
				}
			}
		}
	}

	@Override
	public void handleCompensatedEvent(Token token) {
		// A compensated token is recorded in state 4; a compensating one in state 7.
		getStatistics().recordTokenState(token, 4);
	}

	@Override
	public void handleCompensatingEvent(Token token) {
		getStatistics().recordTokenState(token, 7);
	}

	/**
	 * Resolves which process a call activity runs. A definition held in the global definitions is
	 * instantiated there under a new name with "(Global)" removed and "(call activity name)"
	 * appended, so "Order(Global)" called by "Ship" becomes "Order(Ship)". A process that is not a
	 * definition is reused only when its parent is in the global definitions and its name equals
	 * the parent's name plus "(call activity name)". In every other case process stays null.
	 */
	private static class ProcessCallableElement implements CallableElement {
		private Process process;

		ProcessCallableElement(CallActivity context, Process calledProcess)
				throws CloneNotSupportedException {
			Model model = context.getModel();
			if (calledProcess.isDefinition()) {
				if (calledProcess.getContainer() == model
						.getGlobalDefinitions()) {
					IElementContainer container = context.getContainer();
					String callableName = calledProcess.getName();
					callableName = callableName
							.replace("(" + "Global" + ")", "");
					callableName = callableName + "(" + context.getName() + ")";
					process = (Process) model.getGlobalDefinitions()
							.create(calledProcess.getName(), container,
									callableName);
				}
			} else {
				if (calledProcess.getParent() != null
						&& calledProcess.getParent().getContainer() == model
								.getGlobalDefinitions()) {
					if ((calledProcess.getParent().getName() + "("
							+ context.getName() + ")").equals(calledProcess
							.getName())) {
						this.process = calledProcess;
					}
				} else {
					this.process = null;
				}
			}
		}

		@Override
		public Element getParentElement() {
			// Each accessor returns null when no process was resolved.
			return process != null ? process.getParent() : null;
		}

		@Override
		public Element getCallableElement() {
			return process;
		}

		@Override
		public Symbol getInputSymbol() {
			return process != null ? process.getProcessInput() : null;
		}

		@Override
		public Symbol getOutputSymbol() {
			return process != null ? process.getProcessOutput()
					: null;
		}
	}

	/**
	 * Receives every token event from the model and forwards only those of tokens whose process
	 * equals the one it was made for.
	 */
	private class TokenEventListener implements ITokenEventListener {
		private Process process;

		TokenEventListener(Process p) {
			process = p;
		}

		@Override
		public void onTokenEnter(Token token) {
			if (token.getProcess().equals(process)) {
				process.handleTokenEnter(token);
				// The entry's location is updated before the token is added; tokens without a
				// location are not tracked in the collection.
				if (token.getLocation() != null) {
					process.getTokenCollection().updateTokenLocation(
							token,
							token.getLocation());
					process.getTokenCollection()
							.addToken(token, token.getLocation());
				}
			}
		}

		@Override
		public void onTokenLeave(Token token) {
			if (token.getProcess().equals(process)) {
				process.handleTokenLeave(token);
			}
		}

		@Override
		public void onTokenLocationChanged(Token token, Symbol oldLocation,
				Symbol newLocation) {
			// Moves with a missing old or new location are ignored.
			if (token.getProcess().equals(process) && oldLocation != null
					&& newLocation != null) {
				process.getTokenCollection().updateTokenLocation(token, newLocation);
			}
		}
	}

	/**
	 * Each list is filtered from the process's elements on first request and kept until the
	 * process drops the whole cache. getEventProcesses and getEventSubProcesses2 fill the same
	 * eventSubProcesses field, so whichever runs first builds it for both.
	 */
	private static class RuntimeCache {
		private Process process;

		private ArrayList processes;

		private ArrayList processInputs;

		private ArrayList processOutputs;

		private ArrayList startEvents;

		private ArrayList compensationStartEvents;

		private ArrayList errorStartEvents;

		private ArrayList escalationStartEvents;

		private ArrayList eventSubProcesses;

		RuntimeCache(Process p) {
			process = p;
			processes = null;
			processInputs = null;
			processOutputs = null;
			startEvents = null;
			compensationStartEvents = null;
			errorStartEvents = null;
			eventSubProcesses = null;
		}

		ArrayList getEventProcesses() {
			if (eventSubProcesses == null) {
				eventSubProcesses = process.getElements().filterFor(
						Process.class, new Elements.IFilterRule() {
							@Override
							public boolean isAllowed(Element element) {
								Process e = element instanceof Process ? (Process) element
										: null;
								return e != null && e.getTriggeredByEvent();
							}
						});
			}
			return eventSubProcesses;
		}

		ArrayList getProcesses() {
			if (processes == null) {
				processes = process.getElements().filterFor(Process.class);
			}
			return processes;
		}

		ArrayList getEventSubProcesses2() {
			if (eventSubProcesses == null) {
				eventSubProcesses = new ArrayList();
				Process item;
				for (int i = 0; i < getProcesses().size(); i++) {
					item = (Process) getProcesses().get(i);
					if (item.getTriggeredByEvent()) {
						eventSubProcesses.add(item);
					}
				}
			}
			return eventSubProcesses;
		}

		ArrayList getProcessInputs() {
			if (processInputs == null) {
				processInputs = process.getElements().filterFor(
						ProcessInput.class);
			}
			return processInputs;
		}

		ArrayList getProcessOutputs() {
			if (processOutputs == null) {
				processOutputs = process.getElements()
						.filterFor(ProcessOutput.class);
			}
			return processOutputs;
		}

		ArrayList getStartEvents() {
			if (startEvents == null) {
				startEvents = process.getElements().filterFor(StartEvent.class);
			}
			return startEvents;
		}

		ArrayList getCompensationStartEventList() {
			if (compensationStartEvents == null) {
				compensationStartEvents = process.getElements().filterFor(
						StartEventCompensation.class);
			}
			return compensationStartEvents;
		}

		ArrayList getErrorStartEventList() {
			if (errorStartEvents == null) {
				errorStartEvents = process.getElements().filterFor(
						StartEventError.class);
			}
			return errorStartEvents;
		}

		ArrayList getEscalationStartEventList() {
			if (escalationStartEvents == null) {
				escalationStartEvents = process.getElements().filterFor(
						StartEventEscalation.class);
			}
			return escalationStartEvents;
		}

		ProcessInput getProcessInput2() {
			// The first input in element order, or null; getProcessOutput2 and getFirstStartEvent
			// pick the first item the same way.
			return getProcessInputs().size() > 0 ? (ProcessInput) getProcessInputs()
					.get(0)
					: null;
		}

		ProcessOutput getProcessOutput2() {
			return getProcessOutputs().size() > 0 ? (ProcessOutput) getProcessOutputs()
					.get(0)
					: null;
		}

		StartEvent getFirstStartEvent() {
			return getStartEvents().size() > 0 ? (StartEvent) getStartEvents()
					.get(0) : null;
		}

		Process getParentProcess() {
			// The parent is the process's own enclosing process; initialize treats anything that
			// is not a Process, null included, as an invalid parent for an event sub-process.
			return process.getProcess();
		}
	}

	private static class ProcessMultiInstanceLoopInfo extends
			MultiInstanceLoopInfo {
		ProcessMultiInstanceLoopInfo(Element container)
				throws NameAlreadyExistException {
			super(container);
		}

		@Override
		protected Token getThreadGroupKeyToken(Token token) {
			// Instances of a process's multi-instance loop are grouped by the parent token of each
			// token.
			return token.getParentToken();
		}
	}
}
