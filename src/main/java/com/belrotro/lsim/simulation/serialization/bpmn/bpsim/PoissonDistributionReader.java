/*
 * Reads the mean attribute of a Poisson distribution element as a double and wraps a
 * PoissonDistribution built from it in a function expression, which withModifiers may then turn
 * into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.PoissonDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim PoissonDistribution.
 */
class PoissonDistributionReader extends ValueReaderBase {

  public PoissonDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>PoissonDistribution</b> parameter value, e.g.
   * {@code <bpsim:PoissonDistribution mean="3"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // The mean is checked before parsing, so if it is absent the result is
    // PAFMissingAttributeException, not a parse error.
    requireAttributes(element, dataElement, new String[] { "mean" });
    // mean="3" becomes 3.0, and a decimal mean such as "2.5" is accepted as well.
    double mean = Double.parseDouble((String) dataElement.getAttributes().get("mean"));
    CodeExpression codeValue = new CodeFunctionExpression(new PoissonDistribution(element, mean));
    return withModifiers(codeValue, element);
  }
}
