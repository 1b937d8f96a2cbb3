package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * What all tasks share: the resource rule, the token enter and leave statements, the attached
 * intermediate events, the standard and multi-instance loops, risks and controls, and the way a
 * token enters and leaves. A token entering is first offered to the loop block of the activity
 * marker; the task works on it once {@link #enterTask(Token)} is called, and it leaves through
 * {@link #leaveTask(Token)}, where the loop block end may take it back.
 */
public abstract class TaskCommon extends Symbol {
	/** The token state of a task working on a token. */
	static final int BUSY = 8;
	/**
	 * The states getBusyStates reports; only BUSY here.
	 */
	private static final int[] BUSY_STATES = { BUSY };
	/** The control types whose controls get the tokens leaving the task: corrective and detective. */
	private static final int[] ATTACHED_CONTROL_TYPES = { 1, 0 };

	private CodeStatements tokenEnterStatements;
	private CodeStatements tokenLeaveStatements;
	private ExpressionContext expressionContext;
	private ResourceRule resourceRule;
	private IntermediateEvents intermediateEvents;
	private IntermediateEvents host;
	private StandardLoopInfo standardLoopInfo;
	private MultiInstanceLoopInfo multiInstanceLoopInfo;
	private StandardLoopBlockStart standardLoopStart;
	private StandardLoopBlockEnd standardLoopEnd;
	private MultiInstanceLoopBlockStart multiInstanceLoopStart;
	private MultiInstanceLoopBlockEnd multiInstanceLoopEnd;
	private Controls controls;
	private TaskControlGateway controlGateway;
	private Risks risks;
	private int priority;
	private TokenType tokenType;
	private TaskEventManager taskEventManager;
	private ResourceUsages resourceUsages;
	/** Start times of the resource usages in progress, by token and resource. */
	private HashMap usageStarts;

	protected TaskCommon(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		tokenEnterStatements = new CodeStatements(this);
		tokenLeaveStatements = new CodeStatements(this);
		resourceRule = new ResourceRule();
		intermediateEvents = new IntermediateEvents(this);
		standardLoopInfo = new StandardLoopInfo(this);
		multiInstanceLoopInfo = new MultiInstanceLoopInfo(this);
		controls = new Controls();
		risks = new Risks();
		initRuntime();
	}

	/**
	 * Creates the parts every instance has to itself: loop blocks, event manager, usage records.
	 */
	private void initRuntime() {
		expressionContext = new ExpressionContext();
		expressionContext.setElement(this);
		expressionContext.setModel(getModel());
		standardLoopStart = new TaskStandardLoopStart(this);
		standardLoopEnd = new TaskStandardLoopEnd(this);
		multiInstanceLoopStart = new TaskMultiInstanceLoopStart(this);
		multiInstanceLoopEnd = new TaskMultiInstanceLoopEnd(this);
		taskEventManager = new TaskEventManager();
		resourceUsages = new ResourceUsages();
		usageStarts = new HashMap();
		// The gateway is built on first use from the controls, so each instance or copy builds its
		// own.
		controlGateway = null;
	}

	/**
	 * Returns the activity marker: none, standard loop, multi-instance or compensation.
	 *
	 * @see ActivityMarker
	 */
	public int getActivityMarker() {
		// The marker and the element index are one value, so changing either changes the other.
		return getIndex();
	}

	/**
	 * Sets the activity marker. It is kept as the element index, which selects the loop block.
	 */
	public void setActivityMarker(int activityMarker) {
		setIndex(activityMarker);
	}

	public CodeStatements getTokenEnterStatements() {
		return tokenEnterStatements;
	}

	public CodeStatements getTokenLeaveStatements() {
		return tokenLeaveStatements;
	}

	public ResourceRule getResourceRule() {
		return resourceRule;
	}

	public IntermediateEvents getIntermediateEvents() {
		return intermediateEvents;
	}

	/**
	 * The events attached to a task are its intermediate events.
	 */
	@Override
	AttachedEventList getBoundEvent() {
		return intermediateEvents;
	}

	public StandardLoopInfo getStandardLoopInfo() {
		return standardLoopInfo;
	}

	public MultiInstanceLoopInfo getMultiInstanceLoopInfo() {
		return multiInstanceLoopInfo;
	}

	/**
	 * Returns the controls applied to this task.
	 */
	public Controls getControls() {
		return controls;
	}

	/**
	 * Returns the risks that may occur in this task.
	 */
	public Risks getRisks() {
		return risks;
	}

	/**
	 * Returns the priority given to the tokens of this task when they compete for resources.
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the token type of the tokens this task creates, or null.
	 */
	public TokenType getTokenType() {
		return tokenType;
	}

	public void setTokenType(TokenType tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Returns the manager that tells listeners about the tokens of this task.
	 */
	public TaskEventManager getTaskEventManager() {
		return taskEventManager;
	}

	/**
	 * Returns the total time each resource was used in this task.
	 */
	public ResourceUsages getTotalResourceUsage() {
		// A definition builds a new sum over its clones, e.g. 2 and 3 time units of one resource
		// give 5; a clone returns its own records.
		if (isDefinition()) {
			ResourceUsages total = new ResourceUsages();
			for (int i = 0; i < getClones().size(); i++) {
				ResourceUsages usages = ((TaskCommon) getClones().elementAt(i)).getTotalResourceUsage();
				for (int j = 0; j < usages.size(); j++)
					total.addUsage(usages.get(j).getResource(), usages.get(j).getTotalUsage());
			}
			return total;
		}
		return resourceUsages;
	}

	/**
	 * Returns the token states in which the task counts as busy with a token.
	 */
	int[] getBusyStates() {
		return BUSY_STATES;
	}

	/**
	 * Returns the details kept of the tokens that went through this task.
	 */
	public abstract TaskTokenCollection getTokenCollection();

	IntermediateEvents getHost() {
		return host;
	}

	/**
	 * Sets the intermediate events list this task is an alternative of, or null.
	 */
	void setHost(IntermediateEvents host) {
		this.host = host;
	}

	/**
	 * Called when the token reaches the host of this task: returns true when the task takes the
	 * token at once, so the other alternatives are stopped. A task waits for its token in the normal
	 * flow only, so it does not start here.
	 */
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		return false;
	}

	/**
	 * Called when another alternative of the host took the token. A task holds nothing for a token
	 * it did not start, so there is nothing to withdraw.
	 */
	protected void stop(Token token) {
	}

	// ------------------------------------------------------------------ token flow

	/**
	 * A token arriving is offered to the loop block of the activity marker first.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		LoopBlock start = getTaskLoopStart();
		// Without a loop marker the token enters at once; a false from the loop block means it
		// keeps the token for now.
		if (start == null || start.processToken(token))
			enterTask(token);
	}

	/**
	 * Starts the work on a token that entered the task (one pass of a loop).
	 */
	abstract void enterTask(Token token) throws InvalidSequenceFlowException;

	/**
	 * Lets a token the task is done with go: the loop block end may take it back, otherwise it
	 * goes on along the outgoing flow.
	 */
	void leaveTask(Token token) throws InvalidSequenceFlowException {
		LoopBlock end = getTaskLoopEnd();
		// A true from the loop block end, or no loop, lets the token go on; false means the loop
		// takes it back.
		if (end == null || end.routeToken(token))
			forwardToken(token);
	}

	/**
	 * Passes the token on along the outgoing flow, once the task's corrective and detective
	 * controls are through with it. At a task without one (such as a compensation handler) the
	 * token ends.
	 */
	void forwardToken(Token token) throws InvalidSequenceFlowException {
		if (getOutgoingSequenceFlows().size() > 0) {
			// Only corrective and detective controls stop the token here; when the gateway keeps
			// it, a control's connector releases it later.
			if (getControls().size(ATTACHED_CONTROL_TYPES) == 0 || getControlGateway().processToken(token))
				getSequenceFlow().addToken(token);
		} else {
			// endCompensation reads the token's visited list and parent, so it runs before the
			// token is finalised.
			if (getActivityMarker() == ActivityMarker.Compensation)
				endCompensation(token);
			finaliseToken(token);
		}
	}

	/**
	 * A compensation handler is done with the token: the activity whose compensation event led
	 * here hears of it, and the token that asked for the compensation (the one the handler's token
	 * was copied from), if it waits for it at a compensation event (state 6), goes on.
	 */
	private void endCompensation(Token token) throws InvalidSequenceFlowException {
		// Only the newest compensation event the token passed is told, hence the break.
		for (int i = token.getLocalVisitedList().size() - 1; i >= 0; i--) {
			Object visited = token.getLocalVisitedList().get(i);
			if (visited instanceof IntermediateEventCompensation && ((IntermediateEvent) visited).getHost() != null) {
				Element compensated = ((IntermediateEvent) visited).getHost().getElement();
				if (compensated instanceof CompensableElement)
					((CompensableElement) compensated).handleCompensatedEvent(token);
				break;
			}
		}
		Token requester = token.getParent();
		// State 6 is a token waiting at a compensation event; requesters in any other state or
		// place are not woken.
		if (requester != null && requester.getState() == 6 && (requester.getLocation() instanceof EndEventCompensation
				|| requester.getLocation() instanceof IntermediateEventCompensation))
			requester.getLocation().reactivateToken(requester);
	}

	/**
	 * Returns the gateway that hands the tokens leaving the task to its corrective and detective
	 * controls, made with the first such token: each of those controls passes its tokens on to the
	 * gateway's destination.
	 */
	private TaskControlGateway getControlGateway() {
		if (controlGateway == null) {
			final TaskControlGateway gateway = new TaskControlGateway(this);
			for (int i = 0; i < getControls().size(); i++) {
				Control control = getControls().get(i);
				// Controls of other types get no connector, matching ATTACHED_CONTROL_TYPES.
				if (control.getControlType() != 1 && control.getControlType() != 0)
					continue;
				try {
					// The connector leads to the gateway's destination; its completion handler
					// hands the token back to the gateway to release.
					control.getOutgoingSequenceFlows().add(new Connector(control, gateway.getDestinationGateway(), new TokenCompletionHandler() {
						@Override
						public void handleCompletion(Token token) throws InvalidSequenceFlowException {
							gateway.releaseJoinedToken(token);
						}
					}));
				} catch (NameAlreadyExistException ex) {
					getModel().getLogger().traceException(this, ex);
					// The method declares no checked exception, so the name clash is logged and
					// rethrown unchecked.
					throw new RuntimeException(ex);
				}
			}
			// The field is set only after every connector is added.
			controlGateway = gateway;
		}
		return controlGateway;
	}

	private LoopBlock getTaskLoopStart() {
		if (getActivityMarker() == ActivityMarker.StandardLoop)
			return standardLoopStart;
		if (getActivityMarker() == ActivityMarker.MultiInstance)
			return multiInstanceLoopStart;
		return null;
	}

	private LoopBlock getTaskLoopEnd() {
		if (getActivityMarker() == ActivityMarker.StandardLoop)
			return standardLoopEnd;
		if (getActivityMarker() == ActivityMarker.MultiInstance)
			return multiInstanceLoopEnd;
		return null;
	}

	void executeTokenEnterStatements(Token token) {
		expressionContext.setToken(token);
		getTokenEnterStatements().evaluate(expressionContext);
	}

	void executeTokenLeaveStatements(Token token) {
		expressionContext.setToken(token);
		getTokenLeaveStatements().evaluate(expressionContext);
	}

	// ------------------------------------------------------------------ resources

	/**
	 * Asked when a resource held by the token is to go off duty. Returns true when the unit may
	 * leave the token; false keeps it with the token (location locked) and resumes the task when
	 * the unit is back on duty. Here the unit may leave when the resource rule is interruptible;
	 * otherwise it stays and works on.
	 */
	boolean suspendResource(Resource resource, Token token) {
		return getResourceRule().isInterruptible();
	}

	/**
	 * Called when a suspended resource held by the token is back on duty.
	 */
	void resumeResource(Resource resource, Token token) {
	}

	private static String usageKey(Token token, Resource resource) {
		// Resources are told apart by identity, not by equals; e.g. token id 17 and hash 4660 give
		// "17|4660".
		return token.getUniqueId() + "|" + System.identityHashCode(resource);
	}

	void startResourceUsage(Token token, Resource resource) {
		usageStarts.put(usageKey(token, resource), Double.valueOf(getModel().getCurrentTime()));
	}

	void endResourceUsage(Token token, Resource resource) {
		Double started = (Double) usageStarts.remove(usageKey(token, resource));
		// A release with no recorded start, such as one begun before a reset cleared the starts,
		// adds no usage.
		if (started != null)
			resourceUsages.addUsage(resource, getModel().getCurrentTime() - started.doubleValue());
	}

	/**
	 * Tracks which resources the tokens of each task use, and for how long. The model registers
	 * one instance with its resource event manager.
	 */
	public static class ResourceUsageTracking implements IResourceEventListener {
		@Override
		public void onResourceStarted(ResourceNotificationEvent event) {
			Symbol location = event.getToken().getLocation();
			// Only tokens located at a task are tracked, and the usage ends only if the token is
			// still at a task when released.
			if (location instanceof TaskCommon)
				((TaskCommon) location).startResourceUsage(event.getToken(), event.getResource());
		}

		/**
		 * The usage ends with the release, which is reported to {@link #onResourceReleased}.
		 */
		@Override
		public void onResourceCompleted(ResourceNotificationEvent event) {
		}

		@Override
		public void onResourceReleased(ResourceNotificationEvent event) {
			Symbol location = event.getToken().getLocation();
			if (location instanceof TaskCommon)
				((TaskCommon) location).endResourceUsage(event.getToken(), event.getResource());
		}
	}

	// ------------------------------------------------------------------ calls and copies

	/**
	 * Creates the instance of this (global) task that a call activity runs: a copy in the call
	 * activity's container, entered and left at the copy itself.
	 */
	CallInstanceLink createCallInstance(CallActivity callActivity)
			throws CloneNotSupportedException, NameAlreadyExistException {
		// E.g. call activity "Call" and task "Review" give "Call-Review"; an existing element of
		// that name fails before anything is copied.
		String name = MessageFormat.format("{0}-{1}", callActivity.getName(), getName());
		if (callActivity.getContainer().getElements().find(name) != null)
			throw new NameAlreadyExistException(this, name);
		TaskCommon instance = (TaskCommon) clone(callActivity.getContainer(), name);
		return new CallInstanceLink(instance, instance, instance);
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		TaskCommon copy = (TaskCommon) super.clone(container, name);
		copy.tokenEnterStatements = (CodeStatements) tokenEnterStatements.clone(copy);
		copy.tokenLeaveStatements = (CodeStatements) tokenLeaveStatements.clone(copy);
		copy.intermediateEvents = (IntermediateEvents) intermediateEvents.clone(copy);
		copy.standardLoopInfo = (StandardLoopInfo) standardLoopInfo.clone(copy);
		copy.multiInstanceLoopInfo = (MultiInstanceLoopInfo) multiInstanceLoopInfo.clone(copy);
		// A new list holding the same Control objects, so adding or removing controls on the copy
		// leaves the original's list alone.
		copy.controls = new Controls();
		copy.controls.addAll(controls);
		// A copy is no alternative of any intermediate events list until one is set.
		copy.host = null;
		// Loop blocks, event manager, usage records and control gateway are made new for the copy.
		copy.initRuntime();
		return copy;
	}

	@Override
	public void resetStatistics() {
		super.resetStatistics();
		standardLoopInfo.resetStatistics();
		multiInstanceLoopInfo.resetStatistics();
		// Only the totals are cleared; the usage starts stay, so usages in progress still end and
		// count.
		resourceUsages = new ResourceUsages();
	}

	@Override
	protected void reset() {
		super.reset();
		multiInstanceLoopInfo.reset();
		// Starts of usages in progress are dropped; their releases then add nothing.
		usageStarts.clear();
	}

	/**
	 * The controls applied to a task, in the order they were added.
	 */
	public static class Controls extends Vector<Control> {
		/**
		 * Returns the number of controls whose control type is one of the given types.
		 */
		public int size(int[] controlTypes) {
			int count = 0;
			for (int i = 0; i < size(); i++) {
				for (int j = 0; j < controlTypes.length; j++) {
					if (get(i).getControlType() == controlTypes[j]) {
						count++;
						// A control counts once even if its type appears twice in the array.
						break;
					}
				}
			}
			return count;
		}
	}

	// ------------------------------------------------------------------ loop blocks

	private static class TaskStandardLoopStart extends StandardLoopBlockStart {
		TaskStandardLoopStart(TaskCommon task) {
			super(task);
		}

		@Override
		protected StandardLoopInfo getLoopInfo() {
			return ((TaskCommon) getOwner()).getStandardLoopInfo();
		}

		@Override
		protected StandardLoopBlockEnd selectEnd(Token token) {
			// A task's standard loop always ends at its own loop block end.
			return ((TaskCommon) getOwner()).standardLoopEnd;
		}
	}

	private static class TaskStandardLoopEnd extends StandardLoopBlockEnd {
		TaskStandardLoopEnd(TaskCommon task) {
			super(task);
		}

		@Override
		protected StandardLoopInfo getLoopInfo() {
			return ((TaskCommon) getOwner()).getStandardLoopInfo();
		}

		@Override
		protected StandardLoopBlockStart selectStart(Token token) {
			return ((TaskCommon) getOwner()).standardLoopStart;
		}
	}

	private static class TaskMultiInstanceLoopStart extends MultiInstanceLoopBlockStart {
		TaskMultiInstanceLoopStart(TaskCommon task) {
			super(task);
		}

		@Override
		protected MultiInstanceLoopInfo getLoopInfo() {
			return ((TaskCommon) getOwner()).getMultiInstanceLoopInfo();
		}

		@Override
		protected MultiInstanceLoopBlockEnd selectBranch(Token token) {
			return ((TaskCommon) getOwner()).multiInstanceLoopEnd;
		}
	}

	private static class TaskMultiInstanceLoopEnd extends MultiInstanceLoopBlockEnd {
		TaskMultiInstanceLoopEnd(TaskCommon task) {
			super(task);
		}

		@Override
		protected MultiInstanceLoopInfo getLoopInfo() {
			return ((TaskCommon) getOwner()).getMultiInstanceLoopInfo();
		}

		/**
		 * A token that needs no instance goes on along the task's outgoing flow.
		 */
		@Override
		void proceed(Token token) throws InvalidSequenceFlowException {
			((TaskCommon) getOwner()).forwardToken(token);
		}
	}
}
