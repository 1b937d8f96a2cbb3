package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DurationExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads a BPSim DurationParameter: an ISO 8601 duration.
 */
class DurationParameterReader extends ValueReaderBase {

  public DurationParameterReader() {
  }

  /**
   * Validates and reads the value, e.g. {@code <bpsim:DurationParameter value="PT1H30M"/>}; values given for
   * calendar periods make a schedule expression.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Throws when the attribute is absent, before the value is read.
    requireAttribute(element, dataElement, "value");
    String value = (String) dataElement.getAttributes().get("value");
    // Surrounding whitespace is trimmed first, so " PT1H30M " reads like "PT1H30M".
    CodeExpression codeValue = new CodeISO8601DurationExpression(new ISO8601Duration(value.trim()));
    return withModifiers(codeValue, element);
  }
}
