/*
 * Keeps the ordered list of task cycles belonging to one TaskMultiCycle and walks a token through
 * them in list order. start puts the token into the first cycle, and advance moves it from a
 * finished cycle to the next. After the last cycle the owner completes the token. The token's
 * cycle index tracks its position, with -1 meaning it is in no cycle.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;

import java.util.ArrayList;

public class TaskCycles implements Cloneable {
    private TaskMultiCycle owner;
    private ArrayList cycles;

    TaskCycles(TaskMultiCycle owner) {
        this.owner = owner;
        this.cycles = new ArrayList();
    }

    public TaskCycle create(String name) {
        // Each create overload binds the cycle to this list's owner and appends it, so creation
        // order is the order in which tokens run through the cycles.
        TaskCycle cycle = new TaskCycle(this.owner, name);
        this.addCycle(cycle);
        return cycle;
    }

    public TaskCycle create(String name, String expression) throws ScriptCompileException {
        TaskCycle cycle = new TaskCycle(this.owner, name, expression);
        this.addCycle(cycle);
        return cycle;
    }

    public TaskCycle create(String name, double value) {
        TaskCycle cycle = new TaskCycle(this.owner, name, value);
        this.addCycle(cycle);
        return cycle;
    }

    private void addCycle(TaskCycle cycle) {
        this.cycles.add(cycle);
    }

    public TaskCycle get(int index) {
        return (TaskCycle) this.cycles.get(index);
    }

    public void remove(TaskCycle cycle) {
        this.cycles.remove(cycle);
    }

    public void remove(int index) {
        this.cycles.remove(index);
    }

    public int size() {
        return this.cycles.size();
    }

    public void clear() {
        this.cycles.clear();
    }

    int indexOf(TaskCycle cycle) {
        return this.cycles.indexOf(cycle);
    }

    void start(Token token) throws InvalidSequenceFlowException {
        // With no cycles, the token is scheduled on the owner with zero delay instead of entering
        // a cycle.
        if (this.size() > 0) {
            token.setCycleIndex(0);
            this.get(0).start(token);
        } else {
            token.schedule(0.0D, this.owner, "");
        }
    }

    // Moves the token on to the next cycle, or completes it after the last one.
    void advance(TaskCycle cycle, Token token) throws InvalidSequenceFlowException {
        // indexOf finds the first equal entry, and a cycle not in the list (-1) completes the
        // token just as the last cycle does.
        int index = this.indexOf(cycle);
        if (index != -1 && index < this.size() - 1) {
            token.setCycleIndex(index + 1);
            this.get(index + 1).start(token);
        } else {
            token.setCycleIndex(-1);
            this.owner.completeToken(token);
        }

    }

    protected Object clone(TaskMultiCycle owner) throws CloneNotSupportedException {
        // super.clone copies the fields shallowly, so the list is replaced and every cycle is
        // cloned against the new owner; otherwise both copies would share cycles bound to the old
        // owner.
        TaskCycles copy = (TaskCycles) super.clone();
        copy.owner = owner;
        copy.cycles = new ArrayList();

        for (int i = 0; i < this.size(); ++i) {
            copy.addCycle((TaskCycle) this.get(i).clone(owner));
        }

        return copy;
    }
}
