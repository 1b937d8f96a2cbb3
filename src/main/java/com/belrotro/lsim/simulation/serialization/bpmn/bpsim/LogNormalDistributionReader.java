/*
 * Reads the mean and standardDeviation attributes of a log-normal distribution element as doubles
 * and wraps a LogNormalDistribution built from them in a function expression, which withModifiers
 * may then turn into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.LogNormalDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim LogNormalDistribution.
 */
class LogNormalDistributionReader extends ValueReaderBase {

  public LogNormalDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>LogNormalDistribution</b> parameter value, e.g.
   * {@code <bpsim:LogNormalDistribution mean="2" standardDeviation="0.5"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Both attributes are checked before parsing, so a missing one raises
    // PAFMissingAttributeException instead of a parse error.
    requireAttributes(element, dataElement, new String[] { "mean", "standardDeviation" });
    double mean = Double.parseDouble((String) dataElement.getAttributes().get("mean"));
    // Text that is not a number, such as standardDeviation="wide", makes Double.parseDouble throw
    // NumberFormatException.
    double standardDeviation = Double.parseDouble((String) dataElement.getAttributes().get("standardDeviation"));
    CodeExpression codeValue = new CodeFunctionExpression(new LogNormalDistribution(element, mean, standardDeviation));
    return withModifiers(codeValue, element);
  }
}
