package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.ArrayList;

/**
 * Starts the task's controls of types 1 and 0 on clones of a token. The original continues once
 * every started control has reached the destination.
 */
class TaskControlGateway extends ControlGatewayPair {

  TaskControlGateway(Symbol symbol) {
    super(symbol);
  }

  @Override
  protected boolean processToken(Token token) throws InvalidSequenceFlowException {
    // Get the container - it should be a symbol that contains the objects allowing
    // the activity to execute
    TaskCommon container = (TaskCommon)getSymbol();

    // Ask each control if it can be started and attach their token cloned
    ArrayList clonedTokens = new ArrayList();
    int startedCount = 0;
    for (int ndx = 0; ndx < container.getControls().size(); ndx++) {
      Control control = (Control)container.getControls().get(ndx);
      if (control.getControlType() == 1 || control.getControlType() == 0) {
        // The original is parked before cloning, so every clone is taken while it is at the source
        // gateway.
        if (startedCount == 0) {
          // Park the token to the source gateway for other elements copy...
          token.setLocation(getSourceGateway());
        }

        // Clone the token
        clonedTokens.add(new Pair(control, cloneToken(token)));

        // Increase the counter so we can mark that we have parked the original token on the source location gateway
        startedCount++;
      }
    }

    // The cloned tokens need to be assigned at the source gateway
    for (int ndx = 0; ndx < clonedTokens.size(); ndx++) {
      Pair pair = (Pair)clonedTokens.get(ndx);

      // Mark the token at the right gateway
      pair.getToken().setLocation(getSourceGateway(), false);

      // Hand the cloned token to its control
      pair.getControl().addToken(pair.getToken());
    }

    // True when no control was started
    return (startedCount == 0);
  }

  /**
   * Processes the join of a token
   */
  void releaseJoinedToken(Token baseToken) throws InvalidSequenceFlowException {
    Token trackerToken = baseToken.getParent();

    // Mark the base token in the destination gateway so we know that the control has completed
    baseToken.setLocation(getDestinationGateway());

    // Find out how many controls need to reach the destination gateway
    int requiredCount = ((TaskCommon)getSymbol()).getControls().size(
      new int[] { 1, 0 });

    // Count the children in the destination gateway
    int existingCount = countChildrenAtDestination(baseToken);
    // Only an exact match releases. The parent is then sent on once, after its children at the
    // destination are discarded.
    if (existingCount == requiredCount) {
      // Discard the children
      removeChildrenAtDestination(trackerToken);

      // Start the token on the outgoing flow
      getSymbol().getSequenceFlow().addToken(trackerToken, true);
    }
  }
}
