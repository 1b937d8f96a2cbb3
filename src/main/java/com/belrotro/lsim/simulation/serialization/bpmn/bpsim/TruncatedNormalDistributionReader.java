/*
 * Reads the mean, standardDeviation, min and max attributes of a truncated normal distribution
 * element as doubles and wraps a TruncatedNormalDistribution built from them in a function
 * expression, which withModifiers may then turn into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.TruncatedNormalDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim TruncatedNormalDistribution.
 */
class TruncatedNormalDistributionReader extends ValueReaderBase {

  public TruncatedNormalDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>TruncatedNormalDistribution</b> parameter value, e.g.
   * {@code <bpsim:TruncatedNormalDistribution mean="10" standardDeviation="2" min="5" max="15"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // All four attributes are checked before any parsing, so a missing one raises
    // PAFMissingAttributeException rather than a parse error.
    requireAttributes(element, dataElement, new String[] { "mean", "standardDeviation", "min", "max" });
    double mean = Double.parseDouble((String) dataElement.getAttributes().get("mean"));
    double standardDeviation = Double.parseDouble((String) dataElement.getAttributes().get("standardDeviation"));
    double min = Double.parseDouble((String) dataElement.getAttributes().get("min"));
    double max = Double.parseDouble((String) dataElement.getAttributes().get("max"));
    // The arguments go in the order mean, standard deviation, min, max, so mean="10"
    // standardDeviation="2" min="5" max="15" passes 10.0, 2.0, 5.0 and 15.0.
    CodeExpression codeValue = new CodeFunctionExpression(new TruncatedNormalDistribution(element, mean, standardDeviation, min, max));
    return withModifiers(codeValue, element);
  }
}
