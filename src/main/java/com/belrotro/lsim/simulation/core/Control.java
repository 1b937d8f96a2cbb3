package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Represents a control restriction.
 */
public class Control extends Symbol implements IElementContainer {

    /**
     * Holds at most one element, and initialize rejects anything other than a single TaskCommon;
     * an empty collection means tokens pass straight through the control.
     */
    private Elements elements = new Elements();

    private Risks risks = new Risks();

    // 0 = corrective, 1 = detective, 2 = preventive
    private int controlType = 1;

    /**
     * Evaluated once per initialize and truncated to an int of at least 1, so 2.7 gives an
     * interval of 2 and 0.4 gives 1.
     */
    private Expression executionInterval = new Expression(this, "executionInterval", 1.0);
    private double applicationInterval;
    /**
     * Counts arriving tokens since the last application; reset to zero when the control applies,
     * so with an interval of 3 every third token is controlled.
     */
    private int tokenCounter;

    /**
     * Evaluated once per run into evaluatedEffectiveness, while its number stream is drawn on
     * every application, so it acts as a per-token success probability.
     */
    private Expression effectiveness = new Expression(this, "effectiveness");
    private double evaluatedEffectiveness;

    private Expression riskOccurrenceReductionExpression = new Expression(this, "riskOccurrenceReduction", 0.0);
    private Expression riskDamageReductionExpression = new Expression(this, "riskDamageReduction", 0.0);

    private ControlStatsCollector statsCollector = createStatsCollector(this);

    /**
     * Intializes a new instance of the Control class.
     *
     * @param container the reference to the container
     * @param name the name of the instance to create
     */
    public Control(IElementContainer container, String name) throws NameAlreadyExistException {
        super(container, name);
    }

    @Override
    public String getBpmnTypeName() {
        return "";
    }

    /**
     * Creates a new control statistics collector.
     *
     * @return the object that collects statistics for the specified
     *      control
     */
    protected ControlStatsCollector createStatsCollector(Control control) {
        return new ControlStatsCollector(control);
    }

    /**
     * Gets the object collecting the simulation statistics
     *
     * @return the control stats collector
     */
    protected ControlStatsCollector getStats() {
        return this.statsCollector;
    }

    /**
     * Gets the control type.
     *
     * @return The control type (0 = corrective, 1 = detective, 2 = preventive)
     */
    public int getControlType() {
        return controlType;
    }

    /**
     * Sets the control type.
     *
     * @param type The control type (0 = corrective, 1 = detective, 2 = preventive)
     */
    public void setControlType(int type) {
        controlType = type;
    }

    /**
     * Gets the execution interval expression.
     *
     * @return The execution interval expression
     */
    public Expression getExecutionInterval() {
        return executionInterval;
    }

    /**
     * Gets the expression for control effectiveness.
     *
     * @return The effectiveness expression
     */
    public Expression getEffectiveness() {
        return effectiveness;
    }

    /**
     * Gets the expression for risk occurrence reduction.
     *
     * @return the risk reduction occurrence
     */
    public Expression getRiskOccurrenceReduction() {
        return riskOccurrenceReductionExpression;
    }

    /**
     * Gets the expression for risk damage reduction.
     *
     * @return the damage reduction expression
     */
    public Expression getRiskDamageReduction() {
        return riskDamageReductionExpression;
    }

    /**
     * Gets a collection of risks which this control is restricting.
     *
     * @return the risks that this control is monitoring
     */
    public Risks getRisks() {
        return risks;
    }

    @Override
    public void resetStatistics() {
        super.resetStatistics();
        getElements().resetStatistics();
        getStats().resetStatistics();
        getTokenCollection().clearAll();
    }

    /**
     * Resets the control.
     */
    @Override
    protected void reset() {
        super.reset();
        tokenCounter = 0;
        getElements().reset();
        resetStatistics();
    }

    /**
     * Initializes the control
     *
     * @throws com.belrotro.lsim.simulation.exceptions.SimulationException if an invalid condition occurred
     */
    @Override
    protected void initialize() throws SimulationException {
        // Reset first so counters and token infos from a previous run never mix with this one.
        reset();

        // More than one inner element is an error; exactly one must be a task whose completion
        // returns the token here.
        if (getElements().size() > 1) {
            String msg = MessageFormat.format(getRB().getString("Control_InvalidNumberOfElements_fmt"), getLoggableName());
            throw new SimulationException(msg);
        } else if (getElements().size() == 1) {
            Element ele = getElements().getAt(0);
            if (ele instanceof TaskCommon == false) {
                String msg = MessageFormat.format(getRB().getString("Control_InvalidElementType_fmt"), getLoggableName());
                throw new SimulationException(msg);
            } else {
                TaskCommon task = (TaskCommon)ele;
                // The task's own outgoing flows are replaced by a single connector back to this
                // control, so the token always re-enters the control after the inner task.
                task.getOutgoingSequenceFlows().clear();
                task.getOutgoingSequenceFlows().add(createSequenceFlow(task));
            }
        }

        // Elements are initialized only after the connector is installed, so they see the rewired
        // flow.
        getElements().initialize();
        evaluatedEffectiveness = effectiveness.evaluateDouble();
        // Recomputed on every initialize, so a changed execution interval takes effect on the next
        // run.
        applicationInterval = computeApplicationInterval();
        tokenCounter = 0;
    }

    private SequenceFlow createSequenceFlow(TaskCommon task) {
        Connector flow = null;
        try {
        // On task completion the token is relocated to this control before completeToken, so
        // passToken and the stats see it here rather than at the task.
        flow = new Connector(task, this, new TokenCompletionHandler() {

            @Override
            public void handleCompletion(Token token) throws InvalidSequenceFlowException {
                token.setLocation(Control.this);
                Control.this.completeToken(token);
            }
        });
        } catch (NameAlreadyExistException ex) {
            // A name clash is only logged; the method then returns null and that null is added as
            // the task's outgoing flow.
            getModel().getLogger().traceException(this, ex);
        }
        return flow;

    }

    @Override
    protected void addToken(Token token) throws InvalidSequenceFlowException {
        token.setLocation(this);

        // Tokens that are not due skip the inner task and all effects, passing through with
        // applyEffects false.
        if (isApplicationDue()) {
            startTokenTiming(token);
            if (getElements().size() > 0) {
                ((TaskCommon)getElements().getAt(0)).addToken(token);
            } else {
                completeToken(token);
            }
        } else {
            passToken(token, false);
        }
    }

    /**
     * Timing starts only once per token state, so a token re-entering the control keeps its first
     * start time.
     */
    private void startTokenTiming(Token token) {
        TokenControlTiming timing = null;
        // The state picked follows the control type; any value other than 0, 1 or 2 gets no timing
        // and no effects.
        if (controlType == 2) {
            timing = token.getControlStates().getPreventiveState(this);
        } else if (controlType == 1) {
            timing = token.getControlStates().getDetectiveState(this);
        } else if (controlType == 0) {
            timing = token.getControlStates().getCorrectiveState(this);
        }

        if (timing != null && !timing.isStarted()) {
            timing.start(getModel().getCurrentTime());
        }
    }

    private void stopTokenTiming(Token token) {
        TokenControlTiming timing = null;
        if (controlType == 2) {
            timing = token.getControlStates().getPreventiveState(this);
        } else if (controlType == 1) {
            timing = token.getControlStates().getDetectiveState(this);
        } else if (controlType == 0) {
            timing = token.getControlStates().getCorrectiveState(this);
        }

        // Stopped only once, so a later pass does not move the recorded end time.
        if (timing != null && !timing.isStopped()) {
            timing.stop(getModel().getCurrentTime());
        }
    }

    @Override
    protected void completeToken(Token token) throws InvalidSequenceFlowException {
        passToken(token, true);
    }

    /*
     * Dispatch token to next destination
     */
    private void passToken(Token token, boolean applyEffects) throws InvalidSequenceFlowException {
        // Base completion runs before the effects, and the token is handed to the outgoing flow
        // only after them, so downstream elements see updated risk records.
        super.completeToken(token);
        if (applyEffects) {
            stopTokenTiming(token);
            applyControlByType(token);
        }

        getSequenceFlow().addToken(token);
    }

    private void applyControlByType(Token token) throws InvalidSequenceFlowException {
        if (controlType == 2) {
            applyPreventiveEffects(token);
        } else if (controlType == 1) {
            applyDetectiveEffects(token);
        } else if (controlType == 0) {
            applyCorrectiveEffects(token);
        }
    }

    /*
     * Does application matches interval
     */
    private boolean isApplicationDue() {
        // Counter is incremented before the comparison, so an interval of 1 makes every token due.
        boolean result = (++tokenCounter >= applicationInterval);
        if (result) {
            tokenCounter = 0;
        }
        return result;
    }

    /**
     * Checks if either statistics indicate they have changed or the elements of this
     * control have changed and dispatches the changed event.
     *
     * @param token the token used as parameter for the changed event
     */
    void notifyStatsChanged(Token token) {
        // A control with an inner element raises the event on every call, even when nothing
        // reported a change.
        if (getStats().isChanged() || getTokenCollection().isChanged() || getElements().size() > 0) {
            // The second argument is true when there is no token or the token has already left
            // this control.
            this.raiseStatsChanged(token, (token != null ? token.getLocation() != this : true));
            getStats().setChanged(false);
            getTokenCollection().setChanged(false);
        }
    }

    private void applyPreventiveEffects(Token token) {
        PreventiveTokenState state = getPreventiveTokenState(token);

        // store some values for reuse
        boolean wasAdjusted = state.isAdjusted();
        // Read before the loop because state.setState below clears the state for this control.
        double residualRiskReduction = state.getResidualRiskReduction();
        double damageAmount = state.getDamageAmount();

        // the reduction per risk is just calculated once
        double occurrenceReduction = getClampedOccurrenceReduction(token);

        // determine if we're effective for this token
        boolean isEffective = effectiveness.getNumberStream().next() < this.evaluatedEffectiveness;

        if (isEffective) {
            getStats().incrementEffectiveControls();
        }

        for (int i = 0; i < getRisks().size(); i++) {
            Risk risk = getRisks().get(i);

            RiskControlEffect effect = token.getRiskRecords().getOrCreateEffect(risk);
            // These getter results are discarded; the calls have no visible effect on the logic
            // here.
            effect.getEffectiveControl();
            effect.getIneffectiveControl();
            effect.getOccurrenceReduction();
            effect.getMissedOccurrenceReduction();

            if (isEffective) {
                // The effect decides whether to take this reduction, so a competing control can
                // keep its own reduction on the same risk.
                if (effect.acceptReduction(occurrenceReduction)) {
                    effect.setEffectiveControl(this);
                    effect.setOccurrenceReduction(occurrenceReduction);
                }
            } else {
                if (effect.acceptMissedReduction(occurrenceReduction)) {
                    effect.setIneffectiveControl(this);
                    effect.setMissedOccurrenceReduction(occurrenceReduction);
                }
            }
        }

        // Token info is recorded only when the token's preventive state had been adjusted, which
        // is what makes it a hit rather than a miss.
        if (wasAdjusted) {
            recordTokenInfo(token, wasAdjusted, state.getAccumulatedDamageReduction(), state.getAccumulatedMissedDamageReduction(), residualRiskReduction, damageAmount);
        }
        // reset the token state
        state.setState(false, 0.0, 0.0);

        notifyStatsChanged(token);
    }

    /**
     * Gets the detective token state.
     * @param token the token to get the detective state from.
     * @return the detective state related to the given token.
     */
    DetectiveTokenState getDetectiveTokenState(Token token) {
        return token.getControlStates().getDetectiveState(this);
    }

    /**
     * Gets the preventive token state.
     * @param token the token to get the preventive state from.
     * @return the preventive state related to the given token.
     */
    PreventiveTokenState getPreventiveTokenState(Token token) {
        return token.getControlStates().getPreventiveState(this);
    }

    /**
     * Gets the corrective token state.
     * @param token the token to get the corrective state from.
     * @return the corrective state related to the given token.
     */
    CorrectiveTokenState getCorrectiveTokenState(Token token) {
        return token.getControlStates().getCorrectiveState(this);
    }

    private void applyDetectiveEffects(Token token) throws InvalidSequenceFlowException {
        ArrayList affectedRisks = new ArrayList();
        ArrayList affectedControls = new ArrayList();
        // The detecting control is always notified; controls whose damage is taken over are
        // appended while risks are processed.
        affectedControls.add(this);

        DetectiveTokenState detectiveState = getDetectiveTokenState(token);

        // determine if we're effective for this token
        boolean isEffective = effectiveness.getNumberStream().next() < this.evaluatedEffectiveness;
        if (isEffective) {
            getStats().incrementEffectiveControls();
        }

        // Built before the risk loop so it captures the detective state as it was before this
        // token's updates.
        DetectiveUpdateTokenCollection tokenCollection = new DetectiveUpdateTokenCollection(this, token);

        for (int i = 0; i < this.getRisks().size(); i++) {
            Risk risk = this.getRisks().get(i);
            DetectiveUpdateArgs args = null;

            ExtendedRiskEntry riskRecord = token.getRiskRecords().findEntry(risk);

            // Risks with no entry on the token are skipped; they get no token info and no stats
            // notification.
            if (riskRecord != null) {

                args = new DetectiveUpdateArgs(isEffective, this, token, risk, affectedControls, affectedRisks);

                // create token info:
                ControlTokenInfo tokenInfo = args.createTokenInfo();

                // apply effects if needed:
                args.applyEffectCounts();
                // Occurrence damage is reduced before the record's own damage is lowered in
                // updateRiskControlRecord.
                args.applyRiskOccurrenceReduction();

                // update the data stored in token:
                args.updateRiskControlRecord();
                args.updateDetectiveState();

                // Completes the risk only if the record was adjusted when the args were built,
                // since updateRiskControlRecord has since cleared the flag.
                args.completeRisk();

                // and finally update the global state
                tokenCollection.accumulate(tokenInfo);
            }
        }

        // notify statistics changed of all involved risks and controls
        for (int i = 0; i < affectedControls.size(); i++) {
            Control control = (Control)affectedControls.get(i);
            control.notifyStatsChanged(token);
        }
        for (int i = 0; i < affectedRisks.size(); i++) {
            Risk risk = (Risk)affectedRisks.get(i);
            risk.notifyStatsChanged(token);
        }
    }

    private static class DetectiveUpdateTokenCollection {
        /*
         * The state of a token at a certain point in time:
         * Contains:
         * - If-Last-Was-A-Hit-Or-Miss (Last - Hit or Miss)
         * - Last Amount of damage reduced
         * - Last Amount of damage NOT reduced
         * - Global amount of reduced damages
         * - Global amount of NOT reduced damages
         *
         * The object is created from the current state of the token and added to the
         * control's token collection; while going through the controlled risks, the
         * amounts are accumulated.
         */
        private ControlTokenInfo tokenInfo;

        DetectiveUpdateTokenCollection(Control control, Token token) {
            DetectiveTokenState detectiveState = control.getDetectiveTokenState(token);
            // Creating the info also adds it to the control's token collection, subject to its
            // capacity.
            this.tokenInfo = control.createTokenInfo(token);
            // A detective state that was not adjusted is recorded as a miss.
            this.tokenInfo.setMiss(!detectiveState.isAdjusted());
            this.tokenInfo.setAccumulatedDamageReduction(detectiveState.getAccumulatedDamageReduction());
            this.tokenInfo.setAccumulatedMissedDamageReduction(detectiveState.getAccumulatedMissedDamageReduction());
        }

        // accumulate the amounts of each risk into the collected token info
        void accumulate(ControlTokenInfo controlTokenInfo) {
            // Sums the per-risk amounts, so reductions of 10 and 5 on two risks give 15 in the
            // collected info.
            double amountOfDamageReduced = controlTokenInfo.getAmountOfDamageReduction() + this.tokenInfo.getAmountOfDamageReduction();
            double amountOfDamageNOTReduced = controlTokenInfo.getAmountOfMissedDamageReduction() + this.tokenInfo.getAmountOfMissedDamageReduction();

            this.tokenInfo.setAmountOfDamageReduction(amountOfDamageReduced);
            this.tokenInfo.setAmountOfMissedDamageReduction(amountOfDamageNOTReduced);
        }
    }

    private static class DetectiveUpdateArgs {

        private Control control;
        private boolean effective;
        private Token token;
        private Risk risk;
        private ExtendedRiskEntry riskRecord;
        private ArrayList affectedControls;
        private ArrayList affectedRisks;
        private DetectiveTokenState tokenState;

        private boolean effectFlag;
        private boolean adjusted;
        private double amount;
        private double clampedDamageReduction;

        DetectiveUpdateArgs(boolean isEffective, Control ctlr, Token tkn, Risk rsk, ArrayList affectedControlList, ArrayList affectedRiskList) {
            this.effective = isEffective;
            this.control = ctlr;
            this.token = tkn;
            this.risk = rsk;
            this.affectedControls = affectedControlList;
            this.affectedRisks = affectedRiskList;

            ExtendedRiskEntry currRiskRecord = token.getRiskRecords().findEntry(rsk);
            // Clamped once to [0,1] and reused for the record and for every occurrence, so all
            // results use the same fraction.
            this.clampedDamageReduction = ctlr.getClampedDamageReduction(tkn); // we clamp here, so that further calculations use the clamped amount
            riskRecord = token.getRiskRecords().findEntry(rsk);
            if (riskRecord != null) {
                // With record damage 200 and a reduction of 0.25 the amount is 50.
                amount = riskRecord.getDamage() * clampedDamageReduction;
                effectFlag = riskRecord.hasEffect();
                adjusted = riskRecord.isAdjusted();
            } else {
                amount = 0.0;
                effectFlag = false;
                adjusted = false;
            }
            tokenState = ctlr.getDetectiveTokenState(tkn);
        }

        final Token getToken() {
            return this.token;
        }
        final boolean hasEffectFlag() {
            return this.effectFlag;
        }
        final boolean isAdjusted() {
            return this.adjusted;
        }
        final Risk getRisk() {
            return this.risk;
        }
        final boolean isEffective() {
            return this.effective;
        }
        final Control getControl() {
            return this.control;
        }
        final double getAmount() {
            return this.amount;
        }
        final double getDamageReduction() {
            return this.clampedDamageReduction;
        }
        final ExtendedRiskEntry getRiskRecord() {
            return this.riskRecord;
        }
        final DetectiveTokenState getDetectiveTokenState() {
            return this.tokenState;
        }


        private void applyEffectCounts() {
            if (this.isEffective()) {
                if (this.hasEffectFlag()) {
                    this.getToken().getRiskSummary().addEffectCount(1);
                }

                this.getToken().getRiskSummary().addDamageReduction(this.getAmount());
                // The residual risk is lowered by the same amount credited as damage reduction.
                this.getToken().getRiskSummary().addResidualRisk(-this.getAmount()); // reset residual risk
            }
        }

        private void applyDamageToOtherControl(double amountOfDamage) {
            Token token = this.getToken();
            // Only an ineffective control already recorded on this risk has the reduced damage
            // taken back from its missed totals.
            RiskControlEffect riskControlEffect = token.getRiskRecords().findEffect(this.getRisk());

            if (riskControlEffect != null) {
                if (riskControlEffect.getIneffectiveControl() != null) {
                    Control control = riskControlEffect.getIneffectiveControl();
                    control.addMissedDamage(token, -amountOfDamage);

                    // update the token state of the other control
                    PreventiveTokenState otherControlTokenState = token.getControlStates().getPreventiveState(control);
                    // Sets the other control's state to not adjusted, with missed reduction of
                    // minus the amount, which replaces whatever it held before.
                    otherControlTokenState.setState(false, 0.0, -amountOfDamage);

                    ControlTokenInfo controlTokenInfo;
                    controlTokenInfo = control.createTokenInfo(token);
                    controlTokenInfo.setMiss(true); // for other controls it is always a MISS
                    controlTokenInfo.setDamageAmount(-amountOfDamage); // stored as negative amount to indicate miss
                    controlTokenInfo.setResidualRiskReduction(0.0); // this other Control did not reduce residual risk
                    controlTokenInfo.setAccumulatedDamageReduction(otherControlTokenState.getAccumulatedDamageReduction());
                    controlTokenInfo.setAccumulatedMissedDamageReduction(otherControlTokenState.getAccumulatedMissedDamageReduction());

                    // Added so that control also gets a stats-changed notification for this token.
                    this.affectedControls.add(control);
                }
            }

        }

        private ControlTokenInfo createTokenInfo() {
            Control control = this.getControl();
            double amountOfDamageReduced = 0.0;
            double amountOfDamageNOTReduced = 0.0;

            // push the changes in the statistics that effects this control:
            if (this.isEffective()) {
                amountOfDamageReduced = this.getAmount();
                // Effective amounts count as reduction and also take the amount back from any
                // previous ineffective control.
                control.addDamageReduction(amountOfDamageReduced);
                control.getStats().setRefreshRequired(true);
                applyDamageToOtherControl(amountOfDamageReduced);
            } else {
                amountOfDamageNOTReduced = this.getAmount();
                control.addMissedDamageReduction(amountOfDamageNOTReduced);
            }

            TokenControlTiming detectiveState = this.getDetectiveTokenState();

            ControlTokenInfo tokenInfo;
            tokenInfo = new ControlTokenInfo(this.getToken());

            // Miss here means the detective state was not adjusted, read before
            // updateDetectiveState clears it.
            tokenInfo.setMiss(!detectiveState.isAdjusted()); // inverse state, as we are the detecting control
            tokenInfo.setAmountOfDamageReduction(amountOfDamageReduced);
            tokenInfo.setAmountOfMissedDamageReduction(amountOfDamageNOTReduced);
            tokenInfo.setAccumulatedDamageReduction(detectiveState.getAccumulatedDamageReduction());
            tokenInfo.setAccumulatedMissedDamageReduction(detectiveState.getAccumulatedMissedDamageReduction());

            return tokenInfo;
        }

        private void applyRiskOccurrenceReduction() {
            Risk risk = this.getRisk();
            // apply effects if needed:
            if (this.isEffective()) {
                RiskStatsCollector stats = risk.getStats();
                ExtendedRiskEntry riskRecord = this.getRiskRecord();
                double amount = this.getAmount();

                if (this.hasEffectFlag()) {
                    stats.incrementEffectCount();
                }

                // update residual risk:
                stats.addResidualRiskReduction(amount);

                // reduces all occurrence damage:
                RiskEntryBase.Occurrences occurrences = riskRecord.getOccurrences();
                // Each occurrence is reduced by the same fraction; an occurrence of 80 at 0.25
                // drops to 60 and reports 20.
                for (int ii = 0; ii < riskRecord.getOccurrences().size(); ii++) {
                    RiskEntryBase.Occurrence occurrence = occurrences.get(ii);
                    double occAmount = occurrence.getAmount() * this.getDamageReduction();

                    // update the actual damage:
                    occurrence.setAmount(occurrence.getAmount() - occAmount);

                    // receive feedback on damage reduction
                    stats.addOccurrenceDamageReduction(this.getToken(), occurrence.getTime(), -occAmount, occAmount);
                }
            }
            // Every processed risk is notified, effective or not.
            this.affectedRisks.add(risk);
        }

        private void completeRisk() throws InvalidSequenceFlowException {
            Risk risk = this.getRisk();
            if (this.isEffective() && this.isAdjusted()) {
                risk.complete();
            }
        }

        private void updateRiskControlRecord() {
            Control control = this.getControl();
            ExtendedRiskEntry riskRecord = this.getRiskRecord();

            // update the risk record in token
            if (riskRecord != null) {
                if (this.isEffective()) {
                    riskRecord.setEffectiveControl(control);
                    // Clearing the adjusted flag and lowering damage means a later detective
                    // control sees only the remaining damage.
                    riskRecord.setAdjusted(false);
                    riskRecord.addDamage(-this.getAmount());
                } else {
                    riskRecord.setIneffectiveControl(control);
                }

                // The record is marked unreviewed after any detective pass.
                riskRecord.setReviewed(false);
            }
        }

        private void updateDetectiveState() {
            DetectiveTokenState state = this.getDetectiveTokenState();
            state.setAdjusted(false);
            if (this.isEffective()) {
                state.addDamageReduction(this.getAmount());
            } else {
                state.addMissedDamageReduction(this.getAmount());
            }
        }
    }

    private void applyCorrectiveEffects(Token token) {
        CorrectiveTokenState state = getCorrectiveTokenState(token);
        boolean wasAdjusted = state.isAdjusted();

        // Corrective controls only record token info; they do not change risk records.
        if (wasAdjusted) {
            recordTokenInfo(token, wasAdjusted, state.getAccumulatedDamageReduction(), state.getAccumulatedMissedDamageReduction(), 0, 0);
        }

        notifyStatsChanged(token);
    }

    /*
     * Calculates actual risk occurrence reduction (clamped to [0,1])
     */
    private double getClampedOccurrenceReduction(Token token) {
        double reduction = riskOccurrenceReductionExpression.evaluateDouble(token);

        // Values outside [0,1] are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        if (reduction > 1) {
            reduction = 1;
        } else if (reduction < 0) {
            reduction = 0;
        }

        return reduction;
    }

    /*
     * Calculates actual risk damage reduction (clamped to [0,1])
     */
    private double getClampedDamageReduction(Token token) {
        double reduction = riskDamageReductionExpression.evaluateDouble(token);

        if (reduction > 1) {
            reduction = 1;
        } else if (reduction < 0) {
            reduction = 0;
        }

        return reduction;
    }

    /*
     * Calculates frequency used to apply control between incoming tokens
     */
    private int computeApplicationInterval() {
        // Cast truncates toward zero before the lower bound of 1 is applied.
        int interval = (int)executionInterval.evaluateDouble();
        if (interval < 1) {
            interval = 1;
        }

        return interval;
    }

    // -------------------------------------------------------------------------
    // Stats
    // -------------------------------------------------------------------------

    /**
     * Gets the number of effective controls.
     *
     * @return the number of completed tokens that have been affected by the
     *      control
     */
    public long getNumberOfEffectiveControls() {
        return getStats().getNumberOfEffectiveControls();
    }

    /**
     * Gets the number of applied effective controls.
     *
     * @return the number of applied effective control
     */
    public long getNumberOfAppliedEffectiveControls() {
        return getStats().getNumberOfAppliedEffectiveControls();
    }

    /**
     * Used for indicate if statistics has changed.
     *
     * @param value <code>true</code> to indicate statistics have changed.
     */
    void setStatsChanged(boolean value) {
        getStats().setRefreshRequired(value);
    }

    /**
     * Gets the total number of damage that have been prevented.
     *
     * @return the total number of damage that have been prevented
     */
    public double getTotalAmountOfPreventedDamages() {
        return getStats().getTotalAmountOfPreventedDamages();
    }

    /**
     * Adds the total number of prevented damages.
     * @param token the token whose damage was prevented
     * @param amount the prevented amount of damage
     */
    void addPreventedDamage(Token token, double amount) {
        getStats().addPreventedDamage(amount);
    }

    void recordTokenInfo(Token token, boolean wasAdjusted, double accumulatedAmountOfDamageReduced, double accumulatedAmountOfDamageNOTReduced, double residualRiskReduction, double damageAmount) {
        ControlTokenInfo controlTokenInfo = createTokenInfo(token);

        controlTokenInfo.setMiss(!wasAdjusted);
        controlTokenInfo.setDamageAmount(damageAmount);
        controlTokenInfo.setResidualRiskReduction(residualRiskReduction);
        controlTokenInfo.setAccumulatedDamageReduction(accumulatedAmountOfDamageReduced);
        controlTokenInfo.setAccumulatedMissedDamageReduction(accumulatedAmountOfDamageNOTReduced);
    }

    /**
     * Gets the total amount of damage that was not prevented.
     *
     * @return the total amount of damage that was not prevented
     */
    public double getTotalAmountOfNotPreventedDamages() {
        return getStats().getTotalAmountOfNotPreventedDamages();
    }

    /**
     * Adds the total amount of not prevented damages.
     *
     * @param token the token that was not prevented
     * @param amount the not prevented amount of damage
     */
    void addMissedDamage(Token token, double amount) {
        getStats().addNotPreventedDamage(amount);
    }

    /**
     * Gets the total amount of damage that was reduced by the detective control.
     *
     * @return the toal amount of damage reduced
     */
    public double getTotalAmountOfDamageReduction() {
        return getStats().getTotalAmountOfDamageReduction();
    }

    /**
     * Adds the total amount of all reduced damages.
     *
     * @param amount amount to add
     */
    void addDamageReduction(double amount) {
        getStats().addDamageReduction(amount);
    }

    private ControlTokenInfo createTokenInfo(Token token) {
        ControlTokenInfo result = new ControlTokenInfo(token);
        getTokenCollection().addInfo(result);

        return result;
    }

    /*
     * Gets an object that concerns all tokens entered in the control.
     */
    public ControlTokenCollection getTokenCollection() {
        return getStats().getTokenCollection();
    }

    /**
     * Gets the amount of damage not reduced due to lack of effectiveness of
     * the control.
     *
     * @return the total amount of damage reduction without any effect on the control
     */
    public double getTotalAmountOfMissedDamageReduction() {
        return getStats().getTotalAmountOfMissedDamageReduction();
    }

    /**
     * Adds the total amount of damage not reduced due to lack of effectiveness
     * of the control.
     *
     * @param miss the amount of damage not reduced
     */
    void addMissedDamageReduction(double miss) {
        getStats().addMissedDamageReduction(miss);
    }

    @Override
    public Elements getElements() {
        return elements;
    }

    @Override
    public IElementContainer getParentContainer() {
        return getContainer();
    }

    @Override
    protected Object clone(IElementContainer targetContainer, String newName) throws CloneNotSupportedException {
        // Expressions, stats and risks are cloned against the clone so they refer to it, not to
        // this control.
        Control clone = (Control)super.clone(targetContainer, newName);
        clone.executionInterval = (Expression)executionInterval.clone(clone);
        clone.effectiveness = (Expression)effectiveness.clone(clone);
        clone.riskOccurrenceReductionExpression = (Expression)riskOccurrenceReductionExpression.clone(clone);
        clone.riskDamageReductionExpression = (Expression)riskDamageReductionExpression.clone(clone);
        clone.statsCollector = (ControlStatsCollector)getStats().clone(clone);
        clone.risks = (Risks)this.risks.clone(targetContainer, clone);
        // Fresh collection because each cloned element adds itself to the clone as its container.
        clone.elements = new Elements();

        // Cloned in creation order so the rebuilt elements keep their original sequence.
        Elements elesToClone = Elements.sortByCreateOrder(this.elements);
        for (int i = 0; i < elesToClone.size(); i++) {
            Element ele = elesToClone.getAt(i);
            ele.clone(clone, ele.getName());
        }
        return clone;
    }
}
