package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Represents a starting point to an ordered set of activities that must be done to achieve a process. This object
 * correlates closely with ProcessOutput, and is placed on the inside boundary of the process.
 */

public class ProcessInput extends Symbol {

    /*
     * Cached classes to support loop blocks
     */
    private StandardLoopBlockStart standardLoopBlockStart = new StandardLoopBlockStartProcessInput(this);
    /**
     * Both loop block starts are created eagerly for every input; getLoopBlockStart picks one by
     * the process index, so neither is null after construction.
     */
    private MultiInstanceLoopBlockStart multiInstanceLoopBlockStart = new MultiInstanceLoopBlockStartProcessInput(
            this);

    /**
     * Constructs a new instance in the specified container with the specified name.
     * 
     * @param container
     *            The IElementContainer container hosting this instance.
     * @param name
     *            The name used to identify this instance.
     * @exception NameAlreadyExistException
     *                The specified name has already been assigned to another element in the specified container.
     * @see Symbol
     */
    public ProcessInput(IElementContainer container, String name) throws NameAlreadyExistException {
        // Names must be unique within the container; the superclass constructor throws
        // NameAlreadyExistException before any process wiring happens.
        super(container, name);
    }

    /**
     * Returns "" for ProcessInput
     * 
     */
    @Override
    public String getBpmnTypeName() {
        return "";
    }

    /**
     * Handles an incoming token
     * 
     * @param token
     *            The token to handle.
     */
    @Override
    protected void addToken(Token token) throws InvalidSequenceFlowException {
        // Every token entering the process is first turned into a process token, and only that new
        // token travels onward; the incoming token stays behind as the tracked one.
        try {
            /*
             * Enter process
             */
            token = enterProcess(token);

            // A waiting intermediate event gets first claim on the process token; only when none
            // takes it does the token flow out through sequence flows.
            if (!getProcess().getIntermediateEvents().tryHandle(token)) {
                /*
                 * If a nested process, forward to all outbound sequence flows. Otherwise, forward according to
                 * start elements
                 */
                if (this.isInSubProcess()) {
                    // A nested process has no start element selection of its own, so it copies the
                    // token to every outgoing flow.
                    forwardToken(getOutgoingSequenceFlows(), token);
                } else {
                    // At model level the token type decides which start elements are reached; when
                    // none match, every outgoing flow is used.
                    forwardToken(selectStartFlows(token), token);
                }
            }
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            // Cloning failures during entry or forwarding are rethrown as a sequence flow error
            // raised by this input.
            throw new InvalidSequenceFlowException(this, cloneNotSupportedException);
        }
    }

    /*
     * Moves the incoming token into this process and returns the new process token
     */
    Token enterProcess(Token token) throws CloneNotSupportedException {
        /*
         * Regain control
         */
        token.setLocation(this);

        Process process = this.getProcess();

        // The process token is made before tracking starts, yet tracking and the start
        // notification are given the incoming token, not the process token.
        Token processToken = token.createProcessToken();

        /*
         * Keep reference so details can be filled in later
         */
        process.getTokenTracker().startTracking(token);

        // Listeners hear of the start before the process token is cloned into the process and
        // added to its tokens.
        process.getProcessEventManager().notifyStarted(token);

        if (process != null)
            process.cloneToken(process, processToken);

        // The process token joins the set of tokens owned by the process; ProcessOutput removes
        // the root of the completing token from this set.
        process.getTokens().add(processToken);

        return processToken;
    }

    /*
     * Returns true if the process is hosted by another container rather than directly by the model
     */
    private boolean isInSubProcess() {
        // Any container other than the Model itself counts as a parent process, whatever its type.
        return (!(this.getProcess().getParentContainer() instanceof Model));
    }

    private void forwardToken(SequenceFlows outboundSequenceFlows, Token newToken) throws InvalidSequenceFlowException,
            CloneNotSupportedException {

        SequenceFlow flow;
        Token forwardedToken;

        // With one outgoing flow the token is passed on as it is, with its location left as set by
        // enterProcess.
        if (outboundSequenceFlows.size() == 1) {
            flow = outboundSequenceFlows.elementAt(0);
            flow.addToken(newToken);
        } else if (outboundSequenceFlows.size() > 1) {
            for (int i = 0; i < outboundSequenceFlows.size(); i++) {
                flow = outboundSequenceFlows.elementAt(i);

                if (i == 0) {
                    forwardedToken = newToken;
                } else {
                    forwardedToken = (Token) newToken.clone();
                }

                // The location is reset on each forwarded token, the original included, using the
                // two-argument form.
                forwardedToken.setLocation(this, false);

                flow.addToken(forwardedToken);
            }
        }
    }

    /**
     * With an empty match list the method falls back to all outgoing flows, so it never returns
     * fewer flows than the input has while matches are missing.
     */
    private SequenceFlows selectStartFlows(Token token) {
        SequenceFlow flow;
        SequenceFlows matchingFlows = new SequenceFlows();

        TokenType.StartElements startElements = token.getTokenType().getStartElements();

        if (startElements.size() > 0) {
            matchingFlows = new SequenceFlows();

            for (int i = 0; i < startElements.size(); i++) {
                /*
                 * Get the flow leading to the start element
                 */
                flow = getOutgoingSequenceFlows().find(this, startElements.get(i));

                // A start element with no flow leading to it from this input is skipped quietly.
                if (flow != null)
                    matchingFlows.add(flow);

            }
        }

        return (matchingFlows.size() > 0) ? matchingFlows : getOutgoingSequenceFlows();
    }

    /**
     * Fires a timer trigger.
     */
    @Override
    protected Token onTimer(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        // Timer, rule, message, error, escalation and cancel triggers all go to the process
        // handler with the process token of the triggering token, not the token itself.
        return triggeredProcess.getEventHandler().handleTimer(eventTrigger, processToken);

    }

    /**
     * Fires a rule trigger.
     */
    @Override
    protected Token onRule(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        return triggeredProcess.getEventHandler().handleRule(eventTrigger, processToken);
    }

    /**
     * Fires a message trigger
     * 
     * @param eventTrigger
     *            The EventTrigger.
     */
    @Override
    protected Token onMessage(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        return triggeredProcess.getEventHandler().handleMessage(eventTrigger, processToken);

    }

    /**
     * Fires a signal trigger
     * 
     * @param eventTrigger
     *            The EventTrigger.
     */
    @Override
    protected Token onSignal(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token of the signal token to the event handler of the process
         */
        processToken = triggeredProcess.getSignalProcessToken(token.getSignalToken());

        return triggeredProcess.getEventHandler().handleSignal(eventTrigger, processToken);

    }

    /**
     * Fires a error trigger
     * 
     * @param eventTrigger
     *            The EventTrigger describing the trigger.
     */
    @Override
    protected Token onError(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        return triggeredProcess.getEventHandler().handleError(eventTrigger, processToken);
    }

    /**
     * Fires a escalation trigger
     * 
     * @param eventTrigger
     *            The EventTrigger describing the trigger.
     */
    @Override
    protected Token onEscalation(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        return triggeredProcess.getEventHandler().handleEscalation(eventTrigger, processToken);
    }

    /**
     * Fires a cancel trigger
     * 
     * @param eventTrigger
     *            The EventTrigger describing the trigger.
     */
    @Override
    protected Token onCancel(EventTrigger eventTrigger, Token token) {

        Token processToken;
        Process triggeredProcess = token.getProcess();

        /*
         * Pass the process token to the event handler of the process
         */
        processToken = triggeredProcess.getProcessToken(token);

        return triggeredProcess.getEventHandler().handleCancel(eventTrigger, processToken);
    }

    /**
     * Handles a terminate trigger
     * 
     * @param terminate
     *            The associated terminate end element.
     * @param token
     *            The incoming token.
     */
    @Override
    protected void onTerminate(EndEventTerminate terminate, Token token) throws InvalidSequenceFlowException {

        Token processToken;
        Process triggeringProcess;
        IElementContainer container;

        /*
         * Pass the process token to the event handler of the process
         */
        triggeringProcess = token.getProcess();
        processToken = triggeringProcess.getProcessToken(token);

        // The terminate handler runs first; only after that is the token moved up to the enclosing
        // process.
        triggeringProcess.getEventHandler().handleTerminate(terminate, processToken);

        /*
         * Move the token to the containing process, if any
         */
        container = triggeringProcess.getContainer();
        // The token is reassigned only when the container is a Process; at model level it keeps
        // its current process.
        if (container instanceof Process)
            token.setProcess((Process) container);

    }

    @Override
    int getIndex() {
        return this.getProcess().getIndex();
    }

    @Override
    LoopBlock getLoopBlockStart(Token token) {
        LoopBlock loopBlock = null;

        // An index of 1 selects the standard loop block and 2 the multi-instance one; any other
        // index yields null, meaning no loop.
        if (this.getIndex() == 1)
            loopBlock = standardLoopBlockStart;
        else if (this.getIndex() == 2)
            loopBlock = multiInstanceLoopBlockStart;

        return loopBlock;
    }

    /**
     * Clones this symbol. Sets all the connections and properties of this symbol to the cloned object.
     * 
     * @param container
     *            The container which hosts the new cloned object.
     * @param name
     *            The name which the cloned object will be assigned.
     * @return Cloned object.
     */
    @Override
    protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
        ProcessInput cloned = (ProcessInput) super.clone(container, name);

        /*
         * Copy the loop blocks for the clone
         */
        cloned.standardLoopBlockStart = (StandardLoopBlockStart) this.standardLoopBlockStart.copyFor(cloned);
        cloned.multiInstanceLoopBlockStart = (MultiInstanceLoopBlockStart) this.multiInstanceLoopBlockStart
                .copyFor(cloned);

        return cloned;
    }

    /*
     * Flags that this is an endpoint, i.e. it has no incoming sequence flows
     */
    @Override
    boolean isEndpoint() {
        return true && (this.getIncomingSequenceFlows().size() == 0);
    }

    /**************************************************************************/
    /*** StandardLoopBlockStart ***/
    /**************************************************************************/
    private static class StandardLoopBlockStartProcessInput extends StandardLoopBlockStart {
        /**
         * Constructs a new instance for the specified process input.
         * 
         * @param input
         *            The ProcessInput hosting this instance.
         */
        StandardLoopBlockStartProcessInput(ProcessInput input) {
            super(input);
        }

        @Override
        protected StandardLoopInfo getLoopInfo() {
            return getOwner().getProcess().getStandardLoopInfo();
        }

        @Override
        protected StandardLoopBlockEnd selectEnd(Token token) {
            // The matching end is the loop block of the output of the same process, chosen by the
            // same index rule.
            return (StandardLoopBlockEnd) getOwner().getProcess().getProcessOutput().getLoopBlockEnd(token);
        }

    }

    /**************************************************************************/
    /*** MultiInstanceLoopBlockStart ***/
    /**************************************************************************/
    private static class MultiInstanceLoopBlockStartProcessInput extends MultiInstanceLoopBlockStart {
        /**
         * Constructs a new instance for the specified process input.
         * 
         * @param input
         *            The ProcessInput hosting this instance.
         */
        MultiInstanceLoopBlockStartProcessInput(ProcessInput input) {
            super(input);
        }

        @Override
        protected MultiInstanceLoopInfo getLoopInfo() {
            return getOwner().getProcess().getMultiInstanceLoopInfo();
        }

        /*
         * The matching end is the multi-instance loop block of the process output
         */
        @Override
        protected MultiInstanceLoopBlockEnd selectBranch(Token token) {
            return (MultiInstanceLoopBlockEnd) getOwner().getProcess().getProcessOutput().getLoopBlockEnd(token);
        }

    }
}
