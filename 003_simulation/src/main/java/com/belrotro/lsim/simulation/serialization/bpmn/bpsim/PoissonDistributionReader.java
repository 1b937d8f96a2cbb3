package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.PoissonDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReaderBase;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.ParseException;

/**
 * Builds a sampling expression from a BPSim PoissonDistribution.
 */
class PoissonDistributionReader extends ParameterReaderBase {

  public PoissonDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>PoissonDistribution</b> parameter value, e.g.
   * {@code <bpsim:PoissonDistribution mean="3"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    requireAttributes(element, dataElement, new String[] { "mean" });
    double mean = Double.parseDouble((String) dataElement.getAttributes().get("mean"));
    CodeExpression codeValue = new CodeFunctionExpression(new PoissonDistribution(element, mean));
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
