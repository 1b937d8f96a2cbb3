/*
 * Exposes an intermediate event and emits tokens through it, possibly failing on invalid sequence
 * flow.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

interface EventEmitter {

  IntermediateEvent getEvent();

  void emit(Token token, boolean flag) throws InvalidSequenceFlowException;
}
