package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions.PAFExpressionException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions.PAFExpressionParameterAdapter;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;

/**
 * Reads a BPSim ExpressionParameter: a BPSim (XPath style) expression such as
 * {@code <bpsim:ExpressionParameter value="bpsim:getProperty('cost') * 2"/>}, converted to a code
 * expression.
 */
class ExpressionParameterReader extends ValueReaderBase {

  public ExpressionParameterReader() {
  }

  /**
   * Validates and converts the expression; one that does not parse is logged and reported as an
   * unusable value.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    requireAttribute(element, dataElement, "value");
    String value = (String) dataElement.getAttributes().get("value");
    CodeExpression codeValue;
    try {
      // A parse failure is rethrown as PAFMissingAttributeException, so callers handle a bad
      // expression like a missing value.
      codeValue = PAFExpressionParameterAdapter.adapt(value);
    } catch (PAFExpressionException e) {
      // element may be null. The message then names no element and nothing is traced; the
      // exception is still thrown.
      String message = MessageFormat.format("The expression \"{0}\" cannot be read for the element \"{1}\": {2}",
          value, element != null ? element.getLoggableName() : "", e.getMessage());
      if (element != null)
        element.getModel().getLogger().traceError(element, message);
      throw new PAFMissingAttributeException(message);
    }
    return withModifiers(codeValue, element);
  }
}
