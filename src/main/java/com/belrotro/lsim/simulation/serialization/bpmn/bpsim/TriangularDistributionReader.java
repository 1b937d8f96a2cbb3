/*
 * Reads the min, mode and max attributes of a triangular distribution element as doubles and wraps
 * a TriangularDistribution built from them in a function expression, which withModifiers may then
 * turn into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.TriangularDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim TriangularDistribution.
 */
class TriangularDistributionReader extends ValueReaderBase {

  public TriangularDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>TriangularDistribution</b> parameter value, e.g.
   * {@code <bpsim:TriangularDistribution min="2" mode="4" max="9"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // All three attributes are checked before any parsing, so a missing one raises
    // PAFMissingAttributeException rather than a parse error.
    requireAttributes(element, dataElement, new String[] { "min", "mode", "max" });
    double min = Double.parseDouble((String) dataElement.getAttributes().get("min"));
    double mode = Double.parseDouble((String) dataElement.getAttributes().get("mode"));
    double max = Double.parseDouble((String) dataElement.getAttributes().get("max"));
    // The arguments go in the order min, mode, max, however the attributes are ordered in the
    // file, so min="2" mode="4" max="9" passes 2.0, 4.0 and 9.0.
    CodeExpression codeValue = new CodeFunctionExpression(new TriangularDistribution(element, min, mode, max));
    return withModifiers(codeValue, element);
  }
}
