package com.belrotro.lsim.simulation.core;

/*
 * Gives access to the process entry of a process input.
 */
public final class ProcessInputProxy {
    public static Token createProcessToken(ProcessInput processInput, Token incomingToken) throws CloneNotSupportedException {
        // Runs the same entry steps as a token arriving at this input, giving callers outside the
        // class access to the package-private method.
        return processInput.enterProcess(incomingToken);
    }
}
