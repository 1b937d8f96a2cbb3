package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReaderBase;

import java.text.ParseException;

/**
 * Base of the readers of one BPSim parameter value (a constant or a distribution).
 */
abstract class ValueReaderBase extends ParameterReaderBase {

  /**
   * Returns the value read, made a schedule over the parameter's calendar infos when it has any;
   * when those cannot be parsed an IllegalArgumentException is thrown.
   */
  protected CodeExpression withModifiers(CodeExpression codeValue, Element element) {
    // The modifier list is checked first, so a value with no calendar infos comes back as the same
    // object and applyModifiers is never called.
    if (getModifiers().size() > 0) {
      try {
        codeValue = applyModifiers(codeValue, element);
      } catch (ParseException e) {
        // The checked ParseException becomes unchecked here, so callers need no throws clause but
        // the read is aborted.
        throw new IllegalArgumentException(e);
      }
    }
    return codeValue;
  }
}
