package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.ArrayList;

/**
 * Instances of StartEvent represent points in a Process where token processing initiates.
 * Every Process should begin with a StartEvent.  Though a simple StartEvent usually marks the
 * beginning of a Process, the BPMN options allow for more advanced triggers to engage the
 * Process, such as the receipt of an external message or communication with another BPMN
 * element within the model.
 <P>
 Every StartEvent contains a collection of outgoing SequenceFlows, meaning that it
 can have an almost limitless number of elements that it can send tokens to.  When a
 token arrive at a StartEvent, a clone is made for each additional outgoing SequenceFlow.
 */
public class StartEvent extends Symbol {

    //
    // StartEvent state
    //
    private int priority;
    /**
     * This counts only tokens entering this instance. Definitions sum the counts of their clones
     * instead.
     */
    private long tokensCompleted;
    private boolean interrupting = true;

    //
    // Construction and initialization
    //

    /**
     * Constructs an StartEvent with the specified name.
     * @param container the container that will hold this symbol
     * @param name      the new symbol's initial name, which must be unique within the given container
     * @throws NameAlreadyExistException thrown if a symbol with the given name already
     *  exists in the given container
     */

    public StartEvent(IElementContainer container, String name) throws NameAlreadyExistException {
        super(container, name);
    }

    @Override
    public  String getBpmnTypeName() {
        return "startEvent:none";
    }
    /** Whether this Start Event is interrupting.
     */
    public boolean isInterrupting(){
        return interrupting;
    }
    /** Whether the Process owning this Start Event is configured to be triggered by an event.
     Returns false if there is no owning Process.
     */
    boolean isTriggeredByEvent() {
        Process process = this.getProcess();
        return process != null ? process.getTriggeredByEvent() : false;
    }

    /** Sets whether this Start Event is interrupting.
     */
    void setInterrupting(boolean interrupt){
        interrupting=interrupt;
    }
    //
    // Operations
    //

    boolean canTrigger(Process process, Token triggerToken) {
        return isTriggeredByEvent();
    }
    IStartEventTrigger createTrigger(Token triggerToken) {
        return null;
    }
    boolean triggerProcess(Token token) throws InvalidSequenceFlowException {
        boolean result = false;
        if (token != null) {
            Process pd = getProcess();
            Process container = (pd != null ? pd.getProcess() : null);
            // A trigger is fired only when this event's process has a parent process and is
            // event-triggered. The method always returns false whatever happens.
            if ((container != null) && (pd.getTriggeredByEvent())) {
                container.fireTrigger(createTrigger(token));
            }
        }
        return result;
    }
    //
    // Overrides
    //

    @Override
    protected void addToken(Token token) throws InvalidSequenceFlowException {

        // The location and priority are set after the base addToken, so the base class does not
        // see them.
        super.addToken(token);

        // Set current symbol as the new token's location and priority
        token.setLocation(this);
        token.setPriority(priority);

        // Tell whoever's listening that the token has entered this symbol
        notifyOnTokenEnter(token);

        // Distribute token on all outgoing SequenceFlows
        tokensCompleted++;
        distributeToken(token);
    }

    private void distributeToken(Token token) throws InvalidSequenceFlowException {

        // Create a clone of token for each outgoing SequenceFlow so the branches can proceed separately
        ArrayList tokenList = new ArrayList();
        // The first flow reuses the incoming token and each further flow gets a clone, so N flows
        // yield N tokens. With no outgoing flows, nothing is passed on.
        for (int i = 0; i < getOutgoingSequenceFlows().size(); i++) {

            Token tkn = null;
            if (i == 0) {
                tkn = token;
            }
            else {
                tkn = cloneToken(token);
            }

            // Reset each token's location to this symbol
            tkn.setLocation(this, false);
            tokenList.add(tkn);
        }

        // Have the symbol connected to each outgoing SequenceFlow complete addToken
        for (int i = 0; i < getOutgoingSequenceFlows().size(); i++) {
            SequenceFlow sequenceFlow = getOutgoingSequenceFlows().elementAt(i);
            sequenceFlow.addToken((Token) tokenList.get(i));
        }
    }

    Token cloneToken(Token token) {

        Token tkn = null;
        try {
            // The clone records the incoming token as its parent. A clone failure is logged and
            // rethrown unchecked.
            tkn = (Token)(token.clone());
            tkn.setParent(token);
        }
        catch (CloneNotSupportedException e) {
            getModel().getLogger().traceException(token.getLocation(), e);
            throw new RuntimeException(e);
        }
        return tkn;
    }

    //
    // Accessors
    //

    /**
     * Returns the current priority for this simulated Process.
     * @return the priority
     * @see Token#getPriority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority for this simulated Process.
     * @param value the priority to set
     * @see Token#setPriority
     */
    public void setPriority(int value) {
        this.priority = value;
    }

    /**
     * Gets the combined total number of tokens that this symbol has allowed to proceed,
     * thus "completing" this symbol.  If this symbol represents a definition as opposed
     * to a clone, this property will total all the number of tokens for each clone, which
     * is handy when reviewing multiple sub-processes that are spawned off from this symbol.
     * @return the total number of tokens completed
     */
    public long getNumberOfTokensCompleted() {
        long result = 0L;
        // A definition reports the sum of its clones' counts and ignores its own counter.
        if (isDefinition()) {
            for (int i = 0; i < getClones().size(); i++) {
                StartEvent clone = (StartEvent) getClones().elementAt(i);
                result += clone.getNumberOfTokensCompleted();
            }
        }
        else {
            result = tokensCompleted;
        }
        return result;
    }

    /**
     * A helper function to notify attached listeners of a token's entry to this symbol.
     * @param token the token that has entered this symbol
     */
    protected void notifyOnTokenEnter(Token token) {
        getModel().getTokenEventManager().onTokenEnter(token);
    }

    @Override
    public void resetStatistics() {
        super.resetStatistics();
        tokensCompleted = 0L;
    }
    interface IStartEventTrigger {
        StartEvent getStartEvent();
        ProcessInput getProcessInput();
        Process getProcess();
        boolean matches(Token triggerToken);
        Token getRootToken();
        TokenContext getTokenContext();
        int getTriggerType();
        Token getToken();
        boolean tryInterrupt(Token token);
        int getTokenState();
        Symbol getTargetSymbol();
    }
    abstract static class StartEventTriggerBase implements IStartEventTrigger {
        private Token rootToken;
        private StartEvent startEvent;
        private Token triggerToken;
        StartEventTriggerBase(StartEvent startEvent, Token triggerToken) {
            this.startEvent = startEvent;
            this.triggerToken = triggerToken;
            // Only the root of the trigger token's tree is kept, and the token context comes from
            // that root.
            rootToken = (triggerToken != null ? triggerToken.getRoot() : null);
        }
        @Override
        public StartEvent getStartEvent() {
            return startEvent;
        }
        @Override
        public ProcessInput getProcessInput() {
            Process pd = getProcess();
            return (pd != null ? pd.getProcessInput() : null);
        }
        @Override
        public Process getProcess() {
            return (startEvent != null ? startEvent.getProcess() : null);
        }
        @Override
        public Token getRootToken() {
            return rootToken;
        }
        @Override
        public TokenContext getTokenContext() {
            return (rootToken != null ? rootToken.getContext() : null);
        }

        @Override
        public boolean matches(Token triggerToken) {
            // Base triggers match no token unless a subclass overrides this.
            return false;
        }

        @Override
        public int getTriggerType() {
            return 6;
        }

        /** The token the event occurred for (the enclosing process's token). */
        @Override
        public Token getToken() {
            return rootToken;
        }

        /** Whether the start event may interrupt the given token: only an interrupting one. */
        @Override
        public boolean tryInterrupt(Token token) {
            return startEvent.isInterrupting() && token != null;
        }

        /**
         * 7 when the trigger token runs in a sibling process (not in the one enclosing the event
         * sub-process), else 3, the state recorded for the interrupted parent token.
         */
        @Override
        public int getTokenState() {
            Process pd = getProcess();
            return (triggerToken != null && pd != null && triggerToken.getProcess() != pd.getProcess()) ? 7 : 3;
        }

        /** The start event the event token is sent to. */
        @Override
        public Symbol getTargetSymbol() {
            return startEvent;
        }
    }
}
