/*
 * Handles a token coming back from one iteration of a multi-instance loop. It takes the token's
 * thread group from the loop info, may spawn the token for the next sequential iteration, and then
 * either forwards or terminates the returning token according to the loop's flow condition.
 * Forwarded tokens leave on the first outgoing sequence flow. Subclasses supply the loop info.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

abstract class ContinuationCallback extends ActivityBase {
  public ContinuationCallback(Symbol elementDef) {
    super(elementDef);
  }

  @Override
  protected boolean routeToken(Token token) throws InvalidSequenceFlowException {
    MultiInstanceLoopInfo mi = getLoopInfo();

    /* Find the thread group the returning token belongs to. */
    MultiInstanceLoopInfo.ThreadGroup group = mi.takeThreadGroup(token);
    Token nextToken = null;

    // Only when iterations remain and ordering is 1 is a next token spawned, with a loop counter
    // one higher than the returning token's, e.g. 2 becomes 3.
    if ((group.getRemaining() > 0) && (mi.getOrdering() == 1)) {
      nextToken = group.spawnToken();

      nextToken.setLoopCounter(token.getLoopCounter() + 1L);
    }
    // Condition 0 forwards every returning token. Condition 1 forwards only the first token to
    // finish, and only if the group has no completed token yet. Condition 2 forwards a token once
    // no iterations remain, under the same completed-token check.
    if (mi.getFlowCondition() == 0) {
      routeToNext(token);
    } else if (mi.getFlowCondition() == 1) {
      // A finished count of 1 means this returning token is the first of its group to finish.
      if ((group.getFinished() == 1) && (!(group.hasCompletedToken()))) {
        routeToNext(MultiInstanceLoopInfo.passToken(token));
      } else {
        MultiInstanceLoopInfo.terminateToken(token);
      }
    } else if (mi.getFlowCondition() == 2) {
      if ((group.getRemaining() <= 0) && (!(group.hasCompletedToken()))) {
        routeToNext(MultiInstanceLoopInfo.passToken(token));
      } else {
        MultiInstanceLoopInfo.terminateToken(token);
      }
    }
    /*
     * Start the next sequential iteration, or record the number of
     * iterations once none remain.
     */
    if (nextToken != null) {
      // The spawned token is processed only after the returning token has been routed, so the next
      // iteration starts after the previous one has left.
      group.getActivity().processToken(nextToken);
    } else {
      if (group.getRemaining() == 0) {
        // Iterations are recorded only when no token was spawned and the remaining count is
        // exactly zero.
        mi.recordIterations(group.getFinished());
      }
    }
    return false;
  }

  protected abstract MultiInstanceLoopInfo getLoopInfo();

  /**
   * Always uses the flow at index 0 of the outgoing sequence flows, so the symbol must have at
   * least one.
   */
  void routeToNext(Token token) throws InvalidSequenceFlowException {
    getSymbol().getOutgoingSequenceFlows().elementAt(0).addToken(token, true);
  }
}
