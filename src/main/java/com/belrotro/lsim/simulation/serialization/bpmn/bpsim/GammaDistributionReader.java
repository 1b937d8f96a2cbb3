/*
 * Reads the shape and scale attributes of a gamma distribution element as doubles and wraps a
 * GammaDistribution built from them in a function expression, which withModifiers may then turn
 * into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.GammaDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim GammaDistribution.
 */
class GammaDistributionReader extends ValueReaderBase {

  public GammaDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>GammaDistribution</b> parameter value, e.g.
   * {@code <bpsim:GammaDistribution shape="2" scale="3"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Both attributes are checked before parsing, so a missing one raises
    // PAFMissingAttributeException instead of a parse error.
    requireAttributes(element, dataElement, new String[] { "shape", "scale" });
    double shape = Double.parseDouble((String) dataElement.getAttributes().get("shape"));
    double scale = Double.parseDouble((String) dataElement.getAttributes().get("scale"));
    // The arguments go in the order shape, scale, so shape="2" scale="3" passes 2.0 and 3.0.
    CodeExpression codeValue = new CodeFunctionExpression(new GammaDistribution(element, shape, scale));
    return withModifiers(codeValue, element);
  }
}
