/*
 * Builds a sampling expression for a Weibull distribution from the shape and scale attributes of a
 * BPSim WeibullDistribution element. Both attributes must be present and must parse as literal
 * doubles. The distribution is wrapped as a function expression, and any modifiers held by the
 * base reader are then applied on top, with a ParseException rethrown as IllegalArgumentException.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.WeibullDistribution;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReaderBase;

import java.text.ParseException;

class WeibullDistributionReader extends ParameterReaderBase {  

  public WeibullDistributionReader() {
  }

  /**
   * Validate and read the BPSim <b>WeibullDistribution</b> parameter value.
   * <pre>
   * {@code
   * 
   * <bpsim:WeibullDistribution shape="2.3" scale="8"/>
   * }
   * </pre>
   * 
   * @param dataElement the containing <b>WeibullDistribution</b> BPSim element.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {

    // Validate the required attributes
    requireAttributes(element, dataElement, new String[] { "shape", "scale" });

    // Both values are known to exist, because requireAttributes throws
    // PAFMissingAttributeException before this point when either one is absent.
    String shapeExpression = (String)dataElement.getAttributes().get("shape");
    String scaleExpression = (String)dataElement.getAttributes().get("scale");

    // Convert the attributes to numeric values.
    double shape = Double.parseDouble(shapeExpression);
    // Only plain numbers are accepted; a blank or non-numeric value throws NumberFormatException
    // from parseDouble, and it is not caught here.
    double scale = Double.parseDouble(scaleExpression);
    WeibullDistribution distribution = new WeibullDistribution(element, shape, scale);
    CodeExpression codeValue = new CodeFunctionExpression(distribution);
    // With no modifiers, the bare function expression is returned unchanged.
    if(getModifiers().size() > 0) {
      try {
        codeValue = applyModifiers(codeValue, element);
      } catch (ParseException e) {
        // Wrapping the ParseException keeps the method's throws clause limited to
        // PAFMissingAttributeException.
        throw new IllegalArgumentException(e);
      }
    }

    return codeValue;    
  }
}
