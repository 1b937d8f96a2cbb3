package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * The queue of tokens held by an element. Each enqueue and dequeue variant takes the
 * ActivitySource making the move and returns a Token.
 */
abstract class ElementHost {

  abstract Element getElement();

  abstract boolean isOwnerBusy();

  abstract void stopToken(Token token);

  abstract int size();

  abstract IntermediateEvent get(int index);

  abstract Token routeStartToken(ActivitySource source, Token token);

  abstract Token routeEndToken(ActivitySource source, Token token);

  abstract Token routeFlowSnapshot(ActivitySource source, FlowSnapshot event);

  abstract Token routeCancelToken(ActivitySource source, Token token);

  abstract Token routeTerminateToken(ActivitySource source, Token token);

  abstract Token routeCatchToken(ActivitySource source, ExecutionContext context);

  abstract Token routeCompensationToken(ActivitySource source, Token token);

  abstract Token routeMessageToken(ActivitySource source, Token token);

  abstract Token routeTimerToken(ActivitySource source, Token token);

  /**
   * May throw InvalidSequenceFlowException instead of returning false.
   */
  abstract boolean startToken(Token token) throws InvalidSequenceFlowException;

  /**
   * True while the owner is not busy with the token, so an event without incoming flow that the
   * token reaches passes it straight on.
   */
  boolean isPassThrough() { return !isOwnerBusy(); }
}
