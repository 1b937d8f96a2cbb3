/*
 * Holds the listeners registered for a task's token events and broadcasts each event to them in
 * registration order. Most fire methods call their callback on every listener. The start-delay and
 * task-cycle events reach only listeners that also implement ITaskMultiCycleEventListener. A
 * listener that throws stops the dispatch, so later listeners miss that event.
 */
package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

public final class TaskEventManager {
    /**
     * Raw list that allows duplicates: a listener added twice is notified twice, and one remove
     * call drops only its first entry.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Package-private, so only code in this package can create a manager.
     */
    TaskEventManager() {
    }

    public void addTaskEventListener(ITaskEventListener listener) {
        this.listeners.add(listener);
    }

    public void removeTaskEventListener(ITaskEventListener listener) {
        this.listeners.remove(listener);
    }

    void fireTokenArrived(Token token) {
        // The size is read on each pass, so a listener added during dispatch is also called in the
        // same loop.
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenArrived(token);
        }

    }

    void fireTokenStarted(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenStarted(token);
        }

    }

    void fireTokenWaitingForResourceStarted(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenWaitingForResourceStarted(token);
        }

    }

    void fireTokenCompleted(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenCompleted(token);
        }

    }

    void fireTokenAbandoned(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenAbandoned(token);
        }

    }

    void fireTokenTerminated(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ITaskEventListener) this.listeners.get(i)).onTokenTerminated(token);
        }

    }

    void fireTokenStartDelayStarted(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ITaskEventListener listener = (ITaskEventListener) this.listeners.get(i);
            // Listeners without the multi-cycle interface are skipped for this event rather than
            // rejected.
            if (listener instanceof ITaskMultiCycleEventListener) {
                ((ITaskMultiCycleEventListener) listener).onTokenStartDelayStarted(token);
            }
        }

    }

    void fireTokenStartDelayCompleted(Token token) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ITaskEventListener listener = (ITaskEventListener) this.listeners.get(i);
            if (listener instanceof ITaskMultiCycleEventListener) {
                ((ITaskMultiCycleEventListener) listener).onTokenStartDelayCompleted(token);
            }
        }

    }

    /**
     * Passes the cycle along with the token so listeners can tell which cycle of a multi-cycle
     * task began.
     */
    void fireTokenTaskCycleStarted(Token token, TaskCycle cycle) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ITaskEventListener listener = (ITaskEventListener) this.listeners.get(i);
            if (listener instanceof ITaskMultiCycleEventListener) {
                ((ITaskMultiCycleEventListener) listener).onTokenTaskCycleStarted(token, cycle);
            }
        }

    }

    /**
     * Mirror of the cycle-started event, fired with the cycle the token has just finished.
     */
    void fireTokenTaskCycleCompleted(Token token, TaskCycle cycle) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ITaskEventListener listener = (ITaskEventListener) this.listeners.get(i);
            if (listener instanceof ITaskMultiCycleEventListener) {
                ((ITaskMultiCycleEventListener) listener).onTokenTaskCycleCompleted(token, cycle);
            }
        }

    }
}
