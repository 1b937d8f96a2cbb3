package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Runs a standard loop. Each token entering gets a fresh counter and its own loop count.
 */
abstract class StandardLoopHandler extends ActivityBase {

  StandardLoopHandler(Symbol symbol) {
    super(symbol);
  }

  /**
   * Always returns false
   */
  @Override
  protected boolean processToken(Token token) throws InvalidSequenceFlowException {
    StandardLoopInfo loopInfo = getLoopInfo();

    // Assume this is the very first time we're coming here so we have to "initialize" the loop
    // for the token at hand
    token.setLoopCounter(0L);

    // Compute the loop count and assign it to the token as well
    long loopCount = computeLoopCount(loopInfo, token);
    // The count is set before recording, so recordToken sees the new value.
    token.setLoopCount(loopCount);

    // Record the token on the loop information
    loopInfo.recordToken(token);

    // Loop at all?
    if (loopInfo.isLoopEnabled()) {
      loopAgain(token);
    }
    else {
      // Guess we intend to "exit" the loop here and now...
      exitLoop(token);
    }

    // Always false. The token has already been routed by loopAgain or exitLoop.
    return false;
  }

  /**
   * Either exits the loop or routes the token through the loop again
   */
  void loopAgain(Token token) throws InvalidSequenceFlowException {
    StandardLoopInfo loopInfo = getLoopInfo();
    // Exits only when the loop is complete and the token does not insist on continuing. Otherwise
    // it goes round again.
    if (loopInfo.isLoopCompleted(token) && (!token.mustContinueLoop())) {
      // Exit the loop for the token...
      exitLoop(token);
    }
    else {
      // The correct route depends on the type of loop
      LoopBodyRoute route = getLoopRoute(token);


      // Do "loop" our token - again
      route.routeToken(token);

    }
  }

  private long computeLoopCount(StandardLoopInfo loopInfo, Token token) {
    // Use our expressions evaluation engine to compute the loop's content
    long result = (long)Math.rint(loopInfo.getMaxLoopCountExpression().evaluateDouble(token));

    return result;
  }

  /**
   * Returns the route the token takes for another pass through the loop
   */
  protected abstract LoopBodyRoute getLoopRoute(Token token);

  /**
   * Returns the loop information
   */
  protected abstract StandardLoopInfo getLoopInfo();

  /**
   * Invoked when a token needs to discontinue its processing of the loop
   */
  void exitLoop(Token token) throws InvalidSequenceFlowException {
    // Reset the loop state of the token
    token.resetLoop();

    getSymbol().addToken(token);
   }
}
