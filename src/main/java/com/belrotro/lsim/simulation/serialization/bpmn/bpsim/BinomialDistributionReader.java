/*
 * Turns a BPSim BinomialDistribution element into a code expression backed by a
 * BinomialDistribution bound to the target element. The expression is then handed to the base
 * class's withModifiers, which builds the returned value.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.BinomialDistribution;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Builds a sampling expression from a BPSim BinomialDistribution.
 */
class BinomialDistributionReader extends ValueReaderBase {

  public BinomialDistributionReader() {
  }

  /**
   * Validates and reads the BPSim <b>BinomialDistribution</b> parameter value, e.g.
   * {@code <bpsim:BinomialDistribution probability="0.3" trials="10"/>}.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {
    // Both attributes are checked before parsing, so a missing one raises
    // PAFMissingAttributeException.
    requireAttributes(element, dataElement, new String[] { "probability", "trials" });
    // probability="0.3" parses to 0.3. No range check is made here.
    double probability = Double.parseDouble((String) dataElement.getAttributes().get("probability"));
    // trials is parsed as an int, so "10" gives 10 while "10.0" throws NumberFormatException,
    // uncaught here.
    int trials = Integer.parseInt((String) dataElement.getAttributes().get("trials"));
    CodeExpression codeValue = new CodeFunctionExpression(new BinomialDistribution(element, probability, trials));
    // The modifiers wrap the finished distribution expression.
    return withModifiers(codeValue, element);
  }
}
