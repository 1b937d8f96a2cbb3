/*
 * Reads the min and max attributes of a uniform distribution element as doubles and wraps a
 * UniformDistribution built from them in a function expression, which withModifiers may then turn
 * into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.UniformDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim UniformDistribution.
 */
class UniformDistributionReader extends ValueReaderBase {

  public UniformDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>UniformDistribution</b> parameter value, e.g.
   * {@code <bpsim:UniformDistribution min="2" max="8"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Both attributes are checked before parsing, so a missing one raises
    // PAFMissingAttributeException instead of a parse error.
    requireAttributes(element, dataElement, new String[] { "min", "max" });
    double min = Double.parseDouble((String) dataElement.getAttributes().get("min"));
    double max = Double.parseDouble((String) dataElement.getAttributes().get("max"));
    // min="2" max="8" passes 2.0 and 8.0 in that order, and nothing here checks that min is below
    // max.
    CodeExpression codeValue = new CodeFunctionExpression(new UniformDistribution(element, min, max));
    return withModifiers(codeValue, element);
  }
}
