/*
 * An unchecked exception for BPSim parameter failures. Its three constructors pass nothing, a
 * message, or a cause on to RuntimeException.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

/**
 * Runtime exception for BPSim parameters.
 */
class ParameterRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  ParameterRuntimeException() {
  }

  ParameterRuntimeException(String message) {
    super(message);
  }

  ParameterRuntimeException(Throwable cause) {
    super(cause);
  }

}
