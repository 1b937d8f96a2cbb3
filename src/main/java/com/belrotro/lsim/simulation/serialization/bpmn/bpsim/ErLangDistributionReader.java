/*
 * Reads the mean and k attributes of an Erlang distribution element and wraps an
 * ErLangDistribution built from them in a function expression, which withModifiers may then turn
 * into a calendar schedule.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.ErLangDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim ErlangDistribution.
 */
class ErLangDistributionReader extends ValueReaderBase {

  public ErLangDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>ErLangDistribution</b> parameter value, e.g.
   * {@code <bpsim:ErLangDistribution mean="4" k="2"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Both attributes are checked before any parsing, so a missing one raises
    // PAFMissingAttributeException rather than a parse error.
    requireAttributes(element, dataElement, new String[] { "mean", "k" });
    double mean = Double.parseDouble((String) dataElement.getAttributes().get("mean"));
    // k goes through Integer.parseInt, so "2" gives 2 while "2.0" throws NumberFormatException.
    int k = Integer.parseInt((String) dataElement.getAttributes().get("k"));
    CodeExpression codeValue = new CodeFunctionExpression(new ErLangDistribution(element, mean, k));
    return withModifiers(codeValue, element);
  }
}
