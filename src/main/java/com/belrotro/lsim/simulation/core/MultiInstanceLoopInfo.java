/*
 * Runs a multi-instance loop for one owner element. For each arriving token it evaluates the
 * condition to get an instance count and builds a ThreadGroup of instance tokens. Every live
 * instance token is a key to that group in the shared threadGroups table. Events that reach the
 * owner come in through the nested listener, which calls the owner's handler and then finishes the
 * instance through onInterrupt or releaseGroupToken. The flow condition then decides which
 * finished instance token moves on. Runtime copies keep their own arrival and iteration counts,
 * and a definition owner adds up the counts of its clones.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A class for saving information about the tokens that are arrived at the
 * multi-instance tasks and subflows. The object of this class is attached to
 * the tasks and subflows and either the loop is available or not.
 */
public class MultiInstanceLoopInfo implements Cloneable {
    private Element owner;
    private Expression condition;
    /**
     * 0 starts all instances at once (createThreadGroup); 1 starts the next instance only after
     * the previous one ends (onInterrupt).
     */
    private int ordering;
    /**
     * Picks the rule in selectToken for which finished instance token moves on: 0, 1 or 2; the
     * constructor starts it at 2.
     */
    private int flowCondition;

    // statistics
    private long numberOfArrivals;
    /**
     * Sum of the instance counts of every finished loop, added by recordIterations.
     */
    private long numberOfIterations;
    /**
     * -1 means no loop has been recorded yet; recordIterations replaces it on the first call.
     */
    private long minimumNumberOfIterations;
    private long maximumNumberOfIterations;
    /**
     * Holds a back reference to this object, so clone builds a new one rather than sharing it.
     */
    private ElementEventListener listener;

    // context
    private Hashtable threadGroups;

    /**
     * Creates a <code>MultiInstanceLoopInfo</code> object for specified
     * <code>Task</code>
     * @param owner the <code>Task</code> to which this loop info is added
     * @throws NameAlreadyExistException
     */
    MultiInstanceLoopInfo(Element owner) throws NameAlreadyExistException {
        this.owner = owner;
        // The Expression constructor is the only step here that can throw
        // NameAlreadyExistException, which is why the constructor declares it.
        condition = new Expression(this.owner, "condition", 1d);
        ordering = 0;
        flowCondition = 2;
        threadGroups = new Hashtable();
        listener = new IntermediateEventsListener(this);
        resetStatistics();
    }
    /**
     * Finds the loop info of a clone element; any element that is neither a Process nor a
     * TaskCommon yields null.
     */
    private static MultiInstanceLoopInfo getMultiInstanceLoopInfoOf(Element
        source) {
        MultiInstanceLoopInfo parent = null;
        if (source instanceof Process)
            parent = ((Process) source).getMultiInstanceLoopInfo();
        else if (source instanceof TaskCommon)
            parent = ((TaskCommon) source).getMultiInstanceLoopInfo();
        return parent;
    }

    /**
     * Gets the loop condition (number of iterations)
     * @return the loop condition (number of iterations)
     */
    public Expression getCondition() {
        return condition;
    }
    public int getFlowCondition() {
        return flowCondition;
    }
    public void setFlowCondition(int flowCondition) {
        this.flowCondition = flowCondition;
    }

    /**
     * Gets the token ordering (sequential and parallel)
     * @return the token ordering (sequential and parallel)
     */
    public int getOrdering() {
        return ordering;
    }

    /**
     * Sets the token ordering (sequential and parallel)
     * @param ordering token ordering (sequential and parallel)
     */
    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }
    /**
     * super.clone copies ordering and flowCondition. Every field tied to the owner or to run state
     * is then rebuilt so the copy shares no condition, table or listener with the original, and
     * its statistics start from zero.
     */
    protected Object clone(Element owner) throws CloneNotSupportedException {
        MultiInstanceLoopInfo result = (MultiInstanceLoopInfo) super.clone();
        result.owner = owner;
        result.condition = (Expression) condition.clone(result.owner);
        result.threadGroups = new Hashtable();
        result.listener = new IntermediateEventsListener(result);
        result.resetStatistics();
        return result;
    }
    /**
     * Drops the groups of any loops still running, along with the statistics.
     */
    void reset() {
        threadGroups.clear();
        resetStatistics();
    }
    void resetStatistics() {
        numberOfArrivals = 0;
        numberOfIterations = 0;
        minimumNumberOfIterations = -1;
        maximumNumberOfIterations = -1;
    }
    /**
     * The condition is evaluated for this token and cast to int, so 2.7 gives 2 instances. A count
     * of 0 or less returns null and records a loop of 0 iterations, which can set the minimum to
     * 0. The ThreadGroup constructor registers its own tokens in the table.
     */
    ThreadGroup createThreadGroup(Token token, MultiInstanceActivity activity,
        ContinuationCallback continuation) {
        ThreadGroup threadGroup = null;
        int count = (int) getCondition().evaluateDouble(token);
        if (count > 0) {
            // ordering 0 starts all instances at once
            final boolean parallel = getOrdering() == 0;
            threadGroup = new ThreadGroup(this, token, count, parallel,
                activity, continuation);
        }
        if (threadGroup == null) {
            // the loop has 0 iterations
            recordIterations(0);
        }
        return threadGroup;
    }
    private void putThreadGroup(Token originalToken, ThreadGroup threadGroup) {
        threadGroups.put(originalToken, threadGroup);
    }
    private void removeThreadGroup(Token originalToken) {
        threadGroups.remove(originalToken);
    }
    /**
     * Finishes the token as a normal completion, so the group's completedCount does not change.
     */
    ThreadGroup takeThreadGroup(Token originalToken) {
        return updateThreadGroup(originalToken, false);
    }
    /**
     * Returns null and changes nothing when the token is not a key of any group.
     */
    private ThreadGroup updateThreadGroup(Token originalToken,
        boolean interrupted) {
        ThreadGroup result = (ThreadGroup) threadGroups.get(originalToken);
        if (result != null) {
            result.finishToken(originalToken, interrupted);
        }
        return result;
    }
    ThreadGroup getThreadGroup(Token originalToken) {
        return (ThreadGroup) threadGroups.get(originalToken);
    }
    void countArrival(Token token) {
        numberOfArrivals++;
    }
    /**
     * Example: loops of 3 and then 1 instances leave a total of 4, a minimum of 1 and a maximum of
     * 3.
     */
    void recordIterations(long value) {
        numberOfIterations += value;
        if ((minimumNumberOfIterations == -1) || (minimumNumberOfIterations >
            value))
            minimumNumberOfIterations = value;
        if ((maximumNumberOfIterations == -1) || (maximumNumberOfIterations <
            value))
            maximumNumberOfIterations = value;
    }

    /**
     * Gets the total number of arrivals to this multi-instance activity
     * @return the total number of arrivals to this multi-instance activity
     */
    public long getNumberOfArrivals() {
        // A definition adds up the counts of its clones, and each clone returns its own arrival
        // count.
        long result = 0;
        if (owner.isDefinition()) {
            for (int i = 0 ; i < owner.getClones().size() ; i++) {
                MultiInstanceLoopInfo parentInfo = getMultiInstanceLoopInfoOf(
                    (Element) owner.getClones().get(i));
                result += parentInfo.getNumberOfArrivals();
            }
        } else result= numberOfArrivals;
        return result;
    }

    /**
     * Gets the total number of iterations that the multi-instance activity had
     * @return the total number of iterations that the multi-instance activity
     * had
     */
    public long getNumberOfIterations() {
        long result = 0;
        if (owner.isDefinition()) {
            for (int i = 0 ; i < owner.getClones().size() ; i++) {
                MultiInstanceLoopInfo parentInfo = getMultiInstanceLoopInfoOf(
                    (Element) owner.getClones().get(i));
                result += parentInfo.getNumberOfIterations();
            }
        } else result = numberOfIterations;
        return result;
    }

    /**
     * Gets the minimum number of iterations among tokens that had arrived the
     * multi-instance activity
     * @return the minimum number of iterations among tokens that had arrived
     * the multi-instance activity
     */
    public long getMinimumNumberOfIterations() {
        // The first clone seeds the result and later clones can only lower it. A clone with no
        // recorded loop reports -1 and so wins the minimum. With no clones the result is 0.
        long result = 0;
        if (owner.isDefinition()) {
            for (int i = 0 ; i < owner.getClones().size() ; i++) {
                MultiInstanceLoopInfo parentInfo = getMultiInstanceLoopInfoOf(
                    (Element) owner.getClones().get(i));
                long currentResult = parentInfo.getMinimumNumberOfIterations();
                if ((i == 0) || (currentResult < result))
                    result = currentResult;
            }
        } else result = minimumNumberOfIterations;
        return result;
    }

    /**
     * Gets the maximum number of iterations among tokens that had arrived the
     * multi-instance activity
     * @return the maximum number of iterations among tokens that had arrived
     * the multi-instance activity
     */
    public long getMaximumNumberOfIterations() {
        // Same scheme as the minimum: the first clone seeds the result, and a clone with no
        // recorded loop reports -1.
        long result = 0;
        if (owner.isDefinition()) {
            for (int i = 0 ; i < owner.getClones().size() ; i++) {
                MultiInstanceLoopInfo parentInfo = getMultiInstanceLoopInfoOf(
                    (Element) owner.getClones().get(i));
                long currentResult = parentInfo.getMaximumNumberOfIterations();
                if ((i == 0) || (currentResult > result))
                    result = currentResult;
            }
        } else result = maximumNumberOfIterations;
        return result;
    }
    /**
     * Example: 7 iterations over 2 arrivals gives 3.5. With no arrivals the result is 0 instead of
     * a division by zero.
     */
    public double getAverageNumberOfIterations() {
        double totalNumberOfIterations = getNumberOfIterations();
        double totalNumberOfArrivals = getNumberOfArrivals();
        if (totalNumberOfArrivals > 0)
            return totalNumberOfIterations / totalNumberOfArrivals;
        return 0D;
    }

    /**
     * Gets the element to which this loop information is attached
     * @return the element to which this loop info is attached
     */
    public Element getOwner() {
        return owner;
    }
    /**
     * Key under which a token's group is stored. Here it is the token itself, and subclasses can
     * map to another token.
     */
    protected Token getThreadGroupKeyToken(Token token) {
        return token;
    }
    /**
     * completedCount counts only interrupted finishes. Rule 0 passes every token. Rule 1 passes
     * only when exactly one instance has finished and it was interrupted. Rule 2 passes the first
     * interrupted finish: with rule 2, the third interrupt sees a count of 3 and its token is
     * terminated. Any other value returns null without terminating the token.
     */
    private Token selectToken(ThreadGroup threadGroup, Token token) {
        Token result = null;
        int completedCount = threadGroup.getCompletedCount();
        if (getFlowCondition() == 0)
        { // every token is passed on
            result = token;
        } else if (getFlowCondition() == 1) {
            // passed on only when it is the single finished and completed
            // token; others are terminated.
            if ((threadGroup.getFinished() == 1) && (completedCount == 1))
                result = passToken(token);
            else
                terminateToken(token);
        } else if (getFlowCondition() == 2)
        { // The first completion waits at following instance;
            // others are terminated.
            if (completedCount == 1)
                result = passToken(token);
            else
                terminateToken(token);
        }
        return result;
    }
    /**
     * Finishes the token as interrupted and lets selectToken decide whether it moves on. A
     * sequential loop with instances left starts the next one with the loop counter raised by one.
     * A parallel loop leaves its other instances running. Once nothing remains, the full finished
     * count is recorded.
     */
    protected Token onInterrupt(Token token) {
        final Token originalToken = getThreadGroupKeyToken(token);
        final ThreadGroup threadGroup = updateThreadGroup(originalToken, true);
        Token result = selectToken(threadGroup, originalToken);
        if (threadGroup.getRemaining() > 0) {
            if (getOrdering() == 1) {
                // create a new token and start again (in sequence)
                Token clone = threadGroup.spawnToken();
                clone.setLoopCounter(originalToken.getLoopCounter() + 1);
                try {
                    threadGroup.getActivity().passToken(clone);
                } catch (InvalidSequenceFlowException e) {
                    // Wrapped because onInterrupt declares no checked exception.
                    throw new RuntimeException(e);
                }
            }
        } else
            recordIterations(threadGroup.getFinished());
        return result;
    }
    /**
     * Cancel, error, escalation and terminate end the instance through releaseGroupToken, which
     * never starts a further sequential instance.
     */
    Token handleCancel(ActivitySource source, Token token) {
        getOwner().onCancel(source, token);
        return releaseGroupToken(token);
    }
    Token handleError(ActivitySource source, Token token) {
        getOwner().onError(source, token);
        return releaseGroupToken(token);
    }
    Token handleEscalation(ActivitySource source, Token token) {
        getOwner().onEscalation(source, token);
        return releaseGroupToken(token);
    }
    /**
     * Message, signal, rule and timer go through onInterrupt, which can start the next sequential
     * instance.
     */
    Token handleMessage(ActivitySource source, Token token) {
        getOwner().onMessage(source, token);
        return onInterrupt(token);
    }
    Token handleSignal(ActivitySource source, Token token) {
        getOwner().onSignal(source, token);
        return onInterrupt(token);
    }
    Token handleRule(ActivitySource source, Token token) {
        getOwner().onRule(source, token);
        return onInterrupt(token);
    }
    void handleTerminate(EndEventTerminate source, Token token)
        throws InvalidSequenceFlowException {
        getOwner().onTerminate(source, token);
        releaseGroupToken(token);
    }
    /**
     * Returns null when the token has no group. Iterations are recorded once the group holds no
     * live token. Example: a sequential loop of 5 has one live token, so releasing it records 1
     * finished iteration.
     */
    private Token releaseGroupToken(Token token) {
        final Token originalToken = getThreadGroupKeyToken(token);
        final ThreadGroup threadGroup =
            (ThreadGroup) threadGroups.get(originalToken);
        Token result = null;
        if (threadGroup != null) {
            threadGroup.finishToken(originalToken, true);
            if (threadGroup.getTokenCount() == 0)
                recordIterations(threadGroup.getFinished());
            result = selectToken(threadGroup, originalToken);
        }
        return result;
    }
    /**
     * Compensation does not finish the instance; the owner's result is returned as is.
     */
    Token handleCompensation(ActivitySource source, Token token) {
        return getOwner().onCompensation(source, token);
    }
    Token handleTimer(ActivitySource source, Token token) {
        getOwner().onTimer(source, token);
        return onInterrupt(token);
    }
    static Token passToken(Token token) {
        return token;
    }
    /**
     * Sets state 3 so the token is not handed on; selectToken returns null for it.
     */
    static void terminateToken(Token token) {
        // terminate this token; do not pass to next activity
        token.getChildTokens().remove(token);
        token.setState(3);
    }
    ElementEventListener getListener() {
        return listener;
    }
    /**
     * The instances spawned for one arriving token. remaining counts instances not yet finished,
     * completedCount counts interrupted finishes, and tokens holds the live instance tokens. Each
     * live token is a key to this group in loopInfo's table.
     */
    static class ThreadGroup {
        private MultiInstanceLoopInfo loopInfo;
        private long total;
        private long remaining;
        private ArrayList tokens;
        private int completedCount;
        private MultiInstanceActivity activity;
        private ContinuationCallback continuation;
        private Token startToken;
        private Process process;
        ThreadGroup(MultiInstanceLoopInfo loopInfo, Token startToken, int total,
            boolean parallel, MultiInstanceActivity activity,
            ContinuationCallback continuation) {
            this.loopInfo = loopInfo;
            this.completedCount = 0;
            this.startToken = startToken;
            this.process = startToken.getProcess();
            // total and remaining start equal, so getFinished starts at 0.
            this.total = remaining = total;
            this.tokens = new ArrayList();
            this.activity = activity;
            this.continuation = continuation;
            // The start token itself becomes instance 1. A parallel group clones instances 2 to
            // total right away, so a total of 3 gives counters 1, 2 and 3. A sequential group
            // leaves later instances to onInterrupt.
            Token newToken = addToken(startToken);
            if (newToken != null) {
                newToken.setLoopCounter(1);
                for (int i = 1 ; parallel && (i < total) ; i++)
                    spawnToken().setLoopCounter(i + 1);
            }
        }
        MultiInstanceActivity getActivity() {
            return activity;
        }
        ContinuationCallback getContinuation() {
            return continuation;
        }
        long getRemaining() {
            return remaining;
        }
        long getFinished() {
            return getTotal() - getRemaining();
        }
        long getTotal() {
            return total;
        }
        boolean hasCompletedToken() {
            return completedCount > 0;
        }
        int getCompletedCount() {
            return completedCount;
        }
        /**
         * Every finish lowers remaining and removes the token's key from the table; only
         * interrupted finishes raise completedCount.
         */
        void finishToken(Token token, boolean interrupted) {
            remaining--;
            tokens.remove(token);
            loopInfo.removeThreadGroup(token);
            if (interrupted)
                completedCount++;
        }
        /**
         * Moves the token to the group's process so every instance runs in the start token's
         * process.
         */
        Token addToken(Token token) {
            if (token.getProcess() != process)
                token.setProcess(process);
            tokens.add(token);
            if (token != null)
                loopInfo.putThreadGroup(token, this);
            return token;
        }
        /**
         * Always clones the start token, not the latest instance; the caller sets the loop
         * counter.
         */
        Token spawnToken() {
            Token token = null;
            try {
                token = addToken((Token) startToken.clone());
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            return token;
        }
        int getTokenCount() {
            return tokens.size();
        }
        Token getToken(int i) {
            return (Token) tokens.get(i);
        }
    }
    /**
     * Forwards each owner event to the matching handler of the loop info. The snapshot and context
     * variants first look the token up through the owner and return null when none matches.
     */
    private static class IntermediateEventsListener implements
        ElementEventListener {
        private MultiInstanceLoopInfo loopInfo;
        IntermediateEventsListener(MultiInstanceLoopInfo loopInfo) {
            this.loopInfo = loopInfo;
        }
        @Override
        public Token onCancelEvent(ActivitySource source, Token token) {
            return loopInfo.handleCancel(source, token);
        }
        @Override
        public Token onErrorEvent(ActivitySource source, Token token) {
            return loopInfo.handleError(source, token);
        }
        @Override
        public Token onEscalationEvent(ActivitySource source, Token token) {
            return loopInfo.handleEscalation(source, token);
        }
        @Override
        public Token onMessageEvent(ActivitySource source, Token token) {
            return loopInfo.handleMessage(source, token);
        }
        @Override
        public Token onSnapshotMessageEvent(ActivitySource source,
            FlowSnapshot snapshot) {
            Token result = null;
            Token token = loopInfo.getOwner().findTokenBySnapshot(snapshot);
            if (token != null) {
                result = onMessageEvent(source, token);
            }
            return result;
        }
        @Override
        public Token onSignalEvent(ActivitySource source, Token token) {
            return loopInfo.handleSignal(source, token);
        }
        @Override
        public Token onContextSignalEvent(ActivitySource source,
            ExecutionContext executionContext)
        {
            Token result = null;
            Token token = loopInfo.getOwner().findTokenByContext(executionContext);
            if (token != null) {
                result = onSignalEvent(source, token);
            }
            return result;
        }
        @Override
        public Token onRuleEvent(ActivitySource source, Token token) {
            return loopInfo.handleRule(source, token);
        }
        @Override
        public void onTerminateEvent(EndEventTerminate source, Token token)
            throws InvalidSequenceFlowException {
            loopInfo.handleTerminate(source, token);
        }
        @Override
        public Token onTimerEvent(ActivitySource source, Token token) {
            return loopInfo.handleTimer(source, token);
        }
        @Override
        public Token onCompensationEvent(ActivitySource source, Token token) {
            return loopInfo.handleCompensation(source, token);
        }
        @Override
        public Token onSnapshotCompensationEvent(ActivitySource source,
            FlowSnapshot snapshot) {
            Token result = null;
            Token token = loopInfo.getOwner().findTokenBySnapshot(snapshot);
            if (token != null)
                result = onCompensationEvent(source, token);
            return result;
        }
        @Override
        public Token onContextCompensationEvent(ActivitySource source,
            ExecutionContext executionContext) {
            Token result = null;
            Token token = loopInfo.getOwner().findTokenByContext(executionContext);
            if (token != null)
                result = onCompensationEvent(source, token);
            return result;
        }
    }
}
