/*
 * Sets the integer priority of a task or start event from a BPSim parameter expression. prepare
 * does nothing, so all the work happens in apply. apply finds the model element named by the
 * binding, resolves it, evaluates the expression, and narrows the result to int. Any other element
 * type, a missing target, or a null result leaves the model unchanged.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

public class PriorityParameterBinding extends ElementParameterReader {

  public PriorityParameterBinding(IReader reader, CodeExpressionProvider expressionReader, DataElement dataElement, String name) {
    super(reader, expressionReader, dataElement, name, "");
  }

  @Override
  void prepare(Model model) {

  }

  @Override
  void apply(Model model) throws PAFMissingAttributeException {
    // Only the lookup by getName2 is done here; what counts as the target is decided by
    // resolveTarget.
    Element target = resolveTarget(model.getElements().find(getName2()));
    if (target != null) {
      // The expression is rebuilt on each apply and evaluated with the model and the resolved
      // target, passing null for the other two context arguments.
      CodeExpressionResult value = CodeExpressionProxy.evaluate(getExpressionReader().createExpression(getDataElement(), target), new ExpressionContext(model, target, null, null));
      if(value != null) {
        // The long is narrowed to int, so a value outside the int range wraps; for example,
        // 3000000000 becomes -1294967296.
        if (target instanceof Task)
          ((Task)target).setPriority((int)value.toLong());
        else if (target instanceof StartEvent)
          ((StartEvent)target).setPriority((int)value.toLong());
      }
    }
  }
}
