package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reads a BPSim DateTimeParameter: an ISO 8601 date and time.
 */
class DateTimeParameterReader extends ValueReaderBase {

  public DateTimeParameterReader() {
  }

  /**
   * Validates and reads the value, e.g. {@code <bpsim:DateTimeParameter value="2013-01-01T08:00:00"/>}; values given for
   * calendar periods make a schedule expression.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Throws when the attribute is absent, before the value is read.
    requireAttribute(element, dataElement, "value");
    String value = (String) dataElement.getAttributes().get("value");
    // Surrounding whitespace is trimmed first, so " 2013-01-01T08:00:00 " reads like
    // "2013-01-01T08:00:00".
    CodeExpression codeValue = new CodeISO8601DateTimeExpression(new ISO8601DateTime(value.trim()));
    return withModifiers(codeValue, element);
  }
}
