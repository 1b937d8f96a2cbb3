package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads a BPSim BooleanParameter: a boolean constant, held as the integer 1 (true) or 0 (false).
 */
class BooleanParameterReader extends ValueReaderBase {

  public BooleanParameterReader() {
  }

  /**
   * Validates and reads the value, e.g. {@code <bpsim:BooleanParameter value="true"/>}; values given for
   * calendar periods make a schedule expression.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    requireAttribute(element, dataElement, "value");
    String value = (String) dataElement.getAttributes().get("value");
    // Boolean.parseBoolean is true only for "true" in any letter case, so after the trim " TRUE "
    // gives 1. Every other text, including "1" or "yes", gives 0 without raising an error.
    CodeExpression codeValue = new CodePrimitiveExpression(Boolean.parseBoolean(value.trim()) ? 1L : 0L);
    return withModifiers(codeValue, element);
  }
}
