package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Represents an ending point to an ordered set of activities that must be done to achieve a process. This object
 * correlates closely with ProcessInput, and is placed on the inside boundary of the process.
 */

public class ProcessOutput extends Symbol {

    /*
     * Cached classes to support loop blocks
     */
    private StandardLoopBlockEnd standardLoopBlockEnd = new StandardLoopBlockEndProcessOutput(this);
    private MultiInstanceLoopBlockEnd multiInstanceLoopBlockEnd = new MultiInstanceLoopBlockEndProcessOutput(this);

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
    public ProcessOutput(IElementContainer container, String name) throws NameAlreadyExistException {
        super(container, name);
    }

    /**
     * Returns "" for ProcessOutput
     * 
     */
    @Override
    public String getBpmnTypeName() {
        return "";
    }

    /**
     * Handles an incoming token. When the process completes, the process token leaves the process.
     * 
     * @param token
     *            The token to handle.
     */
    @Override
    protected void addToken(Token token) throws InvalidSequenceFlowException {
        double timeToCompile;

        // The arrival time is read before the location changes and is later recorded as the
        // completion time.
        timeToCompile = token.getArrivalTime();

        /*
         * Remove from module statistics
         */
        notifyLeave(token);

        /*
         * Get back control
         */
        token.setLocation(this);

        releaseCommittedResource(token);

        // Only a token that completes the process sends the process token onward; otherwise the
        // parent's remaining child tokens are reactivated.
        if (token.isProcessCompleting()) {
            Process process = getProcess();
            Token processToken = token.getProcessToken();

            /*
             * Release from collection of tokens controlled by the process
             */
            process.getTokens().remove(token.getRoot());

            process.getIntermediateEvents().release(token.getRoot());

            process.releaseToken(process, token.getRoot());

            /*
             * Associate the process token with the leaf tokens of the root token
             */
            processToken.setLocation(this, false);
            // The process token takes on the leaf tokens of the root token so resources allocated
            // along the branches stay with it.
            processToken.getResourcesAllocated().addTokens(token.getRoot().getLeafTokens());

            if (token.isCancel()) {
                handleCancel(token);
            } else /*
                    * Evaluate the status of the token
                    */
            {
                if (token.isTerminated()) {
                    // A terminated token is set to status 3 directly instead of getting a
                    // completion time.
                    process.getTokenTracker().setStatusOf(processToken, 3);
                    process.getProcessEventManager().notifyTerminated(processToken);
                } else {
                    process.getTokenTracker().recordCompletion(processToken, timeToCompile);
                    process.getProcessEventManager().notifyCompleted(processToken);
                }

                /*
                 * If we're not pending, move to next step in model
                 */
                if (!token.isPending()) {
                    Symbol notifiedParent;
                    ProcessOutput nextProcessOutput;

                    // With no outgoing flow the next step depends on how the process was entered:
                    // through a symbol, through an event, or not at all.
                    if (getOutgoingSequenceFlows().size() == 0) {
                        notifiedParent = processToken.getLastSymbol();
                        if (notifiedParent != null) {
                            /*
                             * If accompanied by compensation, notify the compensated element
                             */
                            notifyCompensation(notifiedParent, processToken);

                            nextProcessOutput = findParentOutput(processToken);
                            if (nextProcessOutput != null) {
                                processToken.setProcess(nextProcessOutput.getProcess());
                                nextProcessOutput.addToken(processToken);
                            }
                        } else if (process.getTriggeredByEvent()) {
                            SequenceFlow sequenceFlow;
                            ProcessOutput invokerOutput;

                            if (process.getEventSources().size() > 0) {
                                Process current = process.getProcess();
                                if (current != null) {
                                    current.getTokenTracker().startTracking(processToken, 4);

                                    reactivateCompensations(token);

                                }

                                /*
                                 * Forward to the latest process output reached by another child token, skipping
                                 * compensations.
                                 */
                                invokerOutput = null;
                                Tokens tokens = processToken.getRoot().getChildTokens();
                                for (int i = tokens.size() - 1; i >= 0 && invokerOutput == null; i--) {
                                    Token current2 = tokens.elementAt(i);
                                    if (current2 != processToken) {
                                        if (current2.getLocation() instanceof ProcessOutput) {
                                            // Outputs reached straight from a compensation catch
                                            // event are skipped, so compensation branches never
                                            // take the token back.
                                            if (!(current2.getLastSequenceFlow().getSource() instanceof IntermediateCatchEventCompensation)) {
                                                invokerOutput = (ProcessOutput) current2.getLocation();
                                            }
                                        }
                                    }
                                }

                                if (invokerOutput != null) {
                                    sequenceFlow = SequenceFlowResolver.resolve(this, invokerOutput);
                                    if (sequenceFlow != null)
                                        sequenceFlow.addToken(processToken);
                                } else {
                                    /*
                                     * Otherwise, terminate the process token
                                     */
                                    processToken.getChildTokens().remove(processToken);
                                    processToken.setState(3);
                                    processToken.setLocation(null, false);
                                }
                            } else {
                                /*
                                 * Return to the parent process
                                 */
                                nextProcessOutput = findParentOutput(processToken);
                                if (nextProcessOutput != null) {
                                    sequenceFlow = SequenceFlowResolver.resolve(this, nextProcessOutput);
                                    if (sequenceFlow != null)
                                        sequenceFlow.addToken(processToken);
                                }
                            }
                        }
                    } else if (getOutgoingSequenceFlows().size() > 0) {
                        // When outgoing flows exist the process token always follows the single
                        // flow from getSequenceFlow.
                        getSequenceFlow().addToken(processToken);
                    }
                }
            }
        } else {
            /*
             * The process is not complete yet, so reactivate the remaining child tokens of the parent
             */
            if (token.getParent().getChildTokens().size() > 0)
                token.getParent().getChildTokens().reactivate(6);

        }
    }

    /*
     * Walks up the process tokens and reactivates the first one waiting at a compensation throw event
     */
    private void reactivateCompensations(Token token) throws InvalidSequenceFlowException {
        boolean done = false;
        Symbol symbol;
        Token newToken;

        while (!done) {
            newToken = token.getProcessToken();
            // The loop climbs process tokens until one is its own process token, reactivating at
            // most one parked at a compensation throw or end event.
            if (newToken != token) {
                if (newToken.getLocation() instanceof IntermediateThrowEventCompensation
                        || newToken.getLocation() instanceof EndEventCompensation) {
                    symbol = newToken.getLocation();
                    try {
                        // done is set before reactivation so the walk stops even if reactivation
                        // fails and its error is rethrown.
                        done = true;
                        symbol.reactivateToken(newToken);
                    }

                    catch (InvalidSequenceFlowException invalidSequenceFlowException) {
                        throw new InvalidSequenceFlowException(symbol, invalidSequenceFlowException);
                    }

                }

                token = newToken;
            } else
                done = true;
        }
    }

    /*
     * Notifies that the token leaves, unless the last visited symbol was an end event.
     */
    private void notifyLeave(Token token) {
        /*
         * End events notify the leave themselves. So don't duplicate it.
         */
        Vector visitedList = token.getLocalVisitedList();
        if (visitedList.size() > 0) {
            Symbol lastSymbol = (Symbol) visitedList.lastElement();
            // End events report the leave themselves, so it is reported here only for other
            // symbols; an empty visited list reports nothing.
            if (!EndEvent.class.isAssignableFrom(lastSymbol.getClass())) {
                Model model = getModel();
                model.getTokenEventManager().onTokenLeave(token);
            }
        }
    }

    private ProcessOutput findParentOutput(Token token) {
        ProcessOutput parentOutput = null;
        ArrayList subprocesses;
        IElementContainer container;

        /*
         * Returns the first process output of the parent container, or null if there is none
         */
        container = getContainer();
        if (container instanceof Process) {
            // Takes the first ProcessOutput among the elements of the parent container, so with
            // several outputs only the first is used.
            subprocesses = container.getParentContainer().getElements().filterFor(ProcessOutput.class);
            if (subprocesses.size() > 0) {
                parentOutput = (ProcessOutput) subprocesses.get(0);
            }

        }

        return parentOutput;
    }

    private void handleCancel(Token token) throws InvalidSequenceFlowException {
        IntermediateCatchEventCancel target = null;
        boolean cancelled = false;

        if (getContainer() instanceof Process) {
            Process process = getProcess();
            // An event-triggered process cancels itself by removing the token pair; otherwise a
            // cancel catch event is looked up for the token.
            if (process.getTriggeredByEvent()) {
                cancelled = true;
                removePair(token);

                triggerCompensation(process, token);
            } else {
                /*
                 * Locate the handler
                 */
                target = findCancelEvent(process);
            }
        }

        if (target != null) {
            target.addToken(token);
        } else if (cancelled == false) {
            Model model;
            String message;

            /*
             * Warn that no cancel event was found
             */
            message = MessageFormat.format(this.getRB().getString("EndEventCancel_FailedToLocateIntermediateEventCancel_Warning_fmt"), getLoggableName());
            model = getModel();
            model.getModelEventManager().onModelWarning(this, 29,
                    message);

            if (getOutgoingSequenceFlows().size() == 0) {
                Token processToken = token.getProcessToken();

                ProcessOutput parentOutput = findParentOutput(processToken);
                if (parentOutput != null) {
                    processToken.setProcess(parentOutput.getProcess());
                    // The process token is moved to the parent output only when this output has
                    // no outgoing flows and a parent output exists.
                    parentOutput.addToken(token.getProcessToken());
                }
            } else {
                getSequenceFlow().addToken(token.getProcessToken());
            }
        }
    }

    private void triggerCompensation(Process process, Token token) {
        ArrayList elements;

        /*
         * Only if the process has compensation start events
         */
        elements = process.getElements().filterFor(StartEventCompensation.class);
        if (elements.size() > 0) {
            Process current = process.getProcess();
            // Compensation tracking is started in the enclosing process, with state 4, only when
            // this process holds a compensation start event.
            current.getTokenTracker().startTracking(token, 4);
        }

    }

    private void removePair(Token token) {
        Token processToken = token.getProcessToken();

        /*
         * Remove the incoming token and its process token
         */
        processToken.getChildTokens().remove(processToken);
        processToken.setState(3);
        token.getChildTokens().remove(token);
        token.setState(3);
    }

    private IntermediateCatchEventCancel findCancelEvent(Process process) {
        IntermediateCatchEventCancel cancelEvent = null;
        IntermediateEvent intermediateEvent;

        // The first cancel catch event in list order wins.
        for (int i = 0; i < process.getIntermediateEvents().size() && cancelEvent == null; i++) {
            intermediateEvent = process.getIntermediateEvents().get(i);
            if (intermediateEvent instanceof IntermediateCatchEventCancel)
                cancelEvent = (IntermediateCatchEventCancel) intermediateEvent;
        }

        return cancelEvent;
    }

    @Override
    int getIndex() {
        return this.getProcess().getIndex();
    }

    @Override
    LoopBlock getLoopBlockEnd(Token token) {
        LoopBlock loopBlock = null;

        if (this.getIndex() == 1)
            loopBlock = standardLoopBlockEnd;
        else if (this.getIndex() == 2)
            loopBlock = multiInstanceLoopBlockEnd;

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
        ProcessOutput cloned = (ProcessOutput) super.clone(container, name);

        /*
         * Copy the loop blocks for the clone
         */
        cloned.standardLoopBlockEnd = (StandardLoopBlockEnd) this.standardLoopBlockEnd.copyFor(cloned);
        cloned.multiInstanceLoopBlockEnd = (MultiInstanceLoopBlockEnd) this.multiInstanceLoopBlockEnd.copyFor(cloned);

        return cloned;
    }

    /*
     * Flags that this is an endpoint, i.e. it has no outgoing sequence flows
     */
    @Override
    boolean isEndpoint() {
        // An output is an endpoint only while it has no outgoing flows.
        return true && (this.getOutgoingSequenceFlows().size() == 0);
    }

    private void notifyCompensation(Symbol symbol, Token token) {
        /*
         * Notify the compensated element, but do not forward
         */
        if (symbol instanceof IntermediateCatchEventCompensation) {
            IntermediateCatchEventCompensation compensationEvent = (IntermediateCatchEventCompensation) symbol;

            ElementHost elementHost = compensationEvent.getHost();
            if (elementHost != null) {
                Element element = elementHost.getElement();

                if (element != null && element instanceof CompensableElement) {
                    ((CompensableElement) element).handleCompensatedEvent(token);
                }
            }
        }
    }

    /**************************************************************************/
    /*** StandardLoopBlockEnd ***/
    /**************************************************************************/
    private static class StandardLoopBlockEndProcessOutput extends StandardLoopBlockEnd {
        StandardLoopBlockEndProcessOutput(ProcessOutput output) {
            super(output);
        }

        @Override
        protected StandardLoopInfo getLoopInfo() {
            return getOwner().getProcess().getStandardLoopInfo();
        }

        /*
         * Searches the visited symbols backwards for the last process input
         */
        @Override
        protected StandardLoopBlockStart selectStart(Token token) {
            StandardLoopBlockStart loopBlock = null;
            Vector list = token.getLocalVisitedList();
            Symbol symbol;

            // The search runs backwards so the most recently visited process input gives the loop
            // start, and returns null if none was visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                symbol = (Symbol) list.get(i);
                if (symbol instanceof ProcessInput) {
                    loopBlock = (StandardLoopBlockStart) symbol.getLoopBlockStart(token);
                    break;
                }
            }

            return loopBlock;
        }

    }

    /**************************************************************************/
    /*** MultiInstanceLoopBlockEnd ***/
    /**************************************************************************/
    private static class MultiInstanceLoopBlockEndProcessOutput extends MultiInstanceLoopBlockEnd {
        MultiInstanceLoopBlockEndProcessOutput(ProcessOutput output) {
            super(output);
        }

        @Override
        protected MultiInstanceLoopInfo getLoopInfo() {
            return getOwner().getProcess().getMultiInstanceLoopInfo();
        }

    }
}
