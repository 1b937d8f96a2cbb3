/*
 * Wraps the given symbol in an EventTrigger and fires a timer trigger on the given process with
 * it, returning that process's resulting token.
 */
package com.belrotro.lsim.simulation.core;

/*
 * Fires a timer trigger on a process for the given symbol
 */
public final class ProcessProxy {

    public static Token onTimer(Process process, Symbol symbol, Token token) {
        EventTrigger eventTrigger = null;

        // The type checks run in this order and the first match picks the constructor; any other
        // symbol falls back to the generic constructor with true.
        if (symbol instanceof StartEvent)
            eventTrigger = new EventTrigger((StartEvent) symbol);
        else if (symbol instanceof TaskCommon)
            eventTrigger = new EventTrigger((TaskCommon) symbol);
        else if (symbol instanceof EndEvent)
            eventTrigger = new EventTrigger((EndEvent) symbol);
        else if (symbol instanceof IntermediateEvent)
            eventTrigger = new EventTrigger((IntermediateEvent) symbol);
        else
            eventTrigger = new EventTrigger(symbol, true);

        return process.onTimer(eventTrigger, token);
    }

}
