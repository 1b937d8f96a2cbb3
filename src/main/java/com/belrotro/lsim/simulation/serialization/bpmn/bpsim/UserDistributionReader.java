package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.CodeFunctionExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.random.SampleDistribution;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleContinuous;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleDiscrete;
import com.belrotro.lsim.simulation.random.UserDistributionDoubleEntry;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReaderBase;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

class UserDistributionReader extends ParameterReaderBase {

  public UserDistributionReader() {
  }

  /**
   * Validate and read the BPSim <b>UserDistribution</b> parameter value.
   * <pre>
   * {@code
   * 
   * <bpsim:UserDistribution>
   *   <bpsim:Entry probability="0.1">
   *     <bpsim:FloatingParameter value="0.7"/>
   *   </bpsim:Entry>
   *   <bpsim:Entry probability="0.2">
   *     <bpsim:FloatingParameter value="1.58"/>
   *   </bpsim:Entry>
   *   <bpsim:Entry probability="0.7">
   *     <bpsim:FloatingParameter value="2"/>
   *   </bpsim:Entry>
   * </bpsim:UserDistribution>
   * }
   * </pre>
   * 
   * @param dataElement the containing <b>UserDistribution</b> BPSim element.
   */
  @Override
  public CodeExpression createExpression(DataElement dataElement, Element element) throws PAFMissingAttributeException {

    // The distribution type (discrete or continuous) is fixed before any entry is read, so every
    // entry is added to the same instance.
    SampleDistribution userDistribution = createDistribution(dataElement, element);      

    // Processes all child <bpsim:Entry> elements, each one specifying a distribution entry. Ensures that each child <bpsim:Entry> element has a corresponding probability sub-attribute.
    for (DataElement entry : (ArrayList<DataElement>) dataElement.getDataElements()) {
      requireAttribute(element, entry, "probability");

      // requireAttribute only checks presence; an empty string would otherwise reach
      // Double.parseDouble and be reported as non-numeric rather than empty.
      if (((String) entry.getAttributes().get("probability")).length() == 0) {
        String message = MessageFormat.format("An empty user distribution probability value has been found when attempting to read data for element ID: \"{0}\".", element.getName());
        element.getModel().getModelEventManager().onModelError(element, 0, 14, message);

        throw new PAFMissingAttributeException(message);
      }

      // Ensures that a valid double value exists for probability.
      double probability = 0.0d;
      try {
        // Probabilities are not checked for range or for summing to one here; "0.1", "0.2" and
        // "0.7" are taken as they stand.
        probability = Double.parseDouble((String) entry.getAttributes().get("probability"));
      } catch (NumberFormatException exception) {
        String message = MessageFormat.format("A non-numeric probability attribute value for the element \"{0}\" has been supplied.", element.getName());
        element.getModel().getModelEventManager().onModelError(element, 0, 14, message);

        throw new PAFMissingAttributeException(message);
      }

      // Creates a UserDistributionDoubleEntry from the first child of this bpsim entry.
      if (entry.getDataElements().size() > 0) {
        // Only the first child of an entry is read; any further children are ignored.
        DataElement child = (DataElement) entry.getDataElements().get(0);

        // A fresh reader instance is created per entry, so modifiers held by one reader never leak
        // into another entry.
        CodeExpressionProvider reader = ParameterReaderRegistry.getDistributionReader(child.getName());
        if (reader != null) {
          // First read the expression value for this bpsim entry.
          DataElement entryChild = child;
          CodeExpression expression = reader.createExpression(entryChild, element);
          
          // The entry value is evaluated once, at read time, so an expression child yields a
          // single fixed number rather than a new sample per draw.
          CodeExpressionResult probabilityValue = CodeExpressionProxy.evaluate(expression, new ExpressionContext(element.getModel(), element, null, null));
          // A null evaluation result drops the entry silently, with no error raised, leaving the
          // remaining entries in place.
          if(probabilityValue != null) {
            double entryValueProbability = probabilityValue.toDouble();

            // Create and add the new distribution entry to the current user defined distribution.
            userDistribution.add(new UserDistributionDoubleEntry(entryValueProbability, probability));
          }
        } else { // log error: reader not found for element type.
          // An unknown child type is only traced; reading continues and the entry is skipped.
          element.getModel().getLogger().traceError(element, MessageFormat.format("The UserDistributionReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", child.getName(), element.getFullyQualifiedName()));
        }
      }

    }

    CodeExpression codeValue = new CodeFunctionExpression(userDistribution);
    // Modifiers wrap the whole distribution expression, not the individual entry values.
    if(getModifiers().size() > 0) {
      try {
        codeValue = applyModifiers(codeValue, element);
      } catch (ParseException e) {
        throw new IllegalArgumentException(e);
      }
    }
    
    return codeValue;

  }

  /**
   * Any "discrete" value other than a case-insensitive "true" gives a continuous distribution, as
   * Boolean.parseBoolean returns false for it.
   */
  private SampleDistribution createDistribution(DataElement dataElement, Element element) {
    // Creates a discrete user defined distribution if BPSim indicates it should be discrete. When the BPSim distribution is discrete, there will be an attribute with a "discrete" name, where its value will indicate whether or not its a discrete distribution.
    boolean isDiscrete = false;
    if (dataElement.getAttributes().containsKey("discrete"))
      isDiscrete = Boolean.parseBoolean((String) dataElement.getAttributes().get("discrete"));

    //  Set up the new user defined distribution depending on whether it is discrete or continuous.  
    SampleDistribution userDistribution = null;
    if (isDiscrete)
      userDistribution = new UserDistributionDoubleDiscrete(element);
    else
      userDistribution =  new UserDistributionDoubleContinuous(element);

    return userDistribution;
  }
}
