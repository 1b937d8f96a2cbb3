package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.RandomDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim RandomDistribution.
 */
class RandomDistributionReader extends ValueReaderBase {

  public RandomDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>RandomDistribution</b> parameter value, e.g.
   * {@code <bpsim:RandomDistribution/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // No attributes are read, so the data element is not validated. The distribution depends only
    // on the element.
    CodeExpression codeValue = new CodeFunctionExpression(new RandomDistribution(element));
    return withModifiers(codeValue, element);
  }
}
