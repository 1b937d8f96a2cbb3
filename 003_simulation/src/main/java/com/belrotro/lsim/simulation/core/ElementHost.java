package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * The queue of tokens held by an element. Each enqueue and dequeue variant takes the
 * ActivitySource making the move and returns a Token.
 */
abstract class ElementHost {

  abstract Element getElement();

  abstract boolean isEmpty();

  abstract void removeToken(Token token);

  abstract int size();

  abstract IntermediateEvent get(int index);

  abstract Token enqueueToken(ActivitySource source, Token token);

  abstract Token enqueueFirst(ActivitySource source, Token token);

  abstract Token enqueueEvent(ActivitySource source, FlowSnapshot event);

  abstract Token enqueueLast(ActivitySource source, Token token);

  abstract Token dequeueToken(ActivitySource source, Token token);

  abstract Token dequeueEvent(ActivitySource source, ExecutionContext context);

  abstract Token requeueToken(ActivitySource source, Token token);

  abstract Token insertAfter(ActivitySource source, Token token);

  abstract Token insertBefore(ActivitySource source, Token token);

  /**
   * May throw InvalidSequenceFlowException instead of returning false.
   */
  abstract boolean accept(Token token) throws InvalidSequenceFlowException;
}
