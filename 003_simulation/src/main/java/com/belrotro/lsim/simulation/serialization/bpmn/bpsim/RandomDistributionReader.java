package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.RandomDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReaderBase;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.ParseException;

/**
 * Builds a sampling expression from a BPSim RandomDistribution.
 */
class RandomDistributionReader extends ParameterReaderBase {

  public RandomDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>RandomDistribution</b> parameter value, e.g.
   * {@code <bpsim:RandomDistribution/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    CodeExpression codeValue = new CodeFunctionExpression(new RandomDistribution(element));
    if (getModifiers().size() > 0) {
      try {
        codeValue = applyModifiers(codeValue, element);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return codeValue;
  }
}
