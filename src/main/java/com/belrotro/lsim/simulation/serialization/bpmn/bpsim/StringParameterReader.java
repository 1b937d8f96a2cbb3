package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads a BPSim StringParameter: a text constant.
 */
class StringParameterReader extends ValueReaderBase {

  public StringParameterReader() {
  }

  /**
   * Validates and reads the value, e.g. {@code <bpsim:StringParameter value="gold"/>}; values given for
   * calendar periods make a schedule expression.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // The value attribute must be present, and its text becomes the constant as written, with no
    // trimming or conversion to a number.
    requireAttribute(element, dataElement, "value");
    String value = (String) dataElement.getAttributes().get("value");
    CodeExpression codeValue = new CodePrimitiveExpression(value);
    // The constant goes through withModifiers before it is returned, so callers receive the
    // wrapped expression.
    return withModifiers(codeValue, element);
  }
}
