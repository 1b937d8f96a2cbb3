/*
 * Abstract split junction that holds three decision slots, a mode index choosing one of them, and
 * a confidence interval value. Initialization resets the junction and then initializes only the
 * decision at the current mode, so the mode must be set and that slot filled first.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

public abstract class StabilitySplitJunction extends SplitJunction {

    protected SplitDecision[] decision;
    private int mode = 0;
    private double confidenceInterval;

    protected StabilitySplitJunction(IElementContainer container, String name) throws NameAlreadyExistException {
        super(container, name);
        // All three entries start null; getMode() indexes this array, so only modes 0 to 2 can be
        // used.
        decision = new SplitDecision[3];
    }

    @Override
    protected void initialize() throws SimulationException {
        reset();
        // Reset runs first, so the junction's state is cleared before the selected decision
        // initializes.
        decision[getMode()].initialize();
    }

    boolean evaluateStability() throws OutOfBoundsException { return evaluateDecision(); }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) throws SimulationException {
        // No range check here; a mode outside 0 to 2 fails only later, when initialize indexes the
        // array.
        mode = value;
    }

    public void setConfidenceInterval(double value) {
        confidenceInterval = value;
    }

    public double getConfidenceInterval() {
        return confidenceInterval;
    }

    @Override
    protected void releaseCommittedResource(Token token) throws InvalidSequenceFlowException {
        super.releaseCommittedResource(token);
        // Besides the superclass release, this also releases every resource allocated to the
        // token.
        token.getResourcesAllocated().release();
    }
    @Override
    protected Object clone(IElementContainer destContainer, String name) throws CloneNotSupportedException {
        StabilitySplitJunction clone = (StabilitySplitJunction)super.clone(destContainer, name);
        // The copy gets its own empty array, so it does not share decision slots with the source.
        clone.decision = new SplitDecision[3];
        return clone;
    }
}
