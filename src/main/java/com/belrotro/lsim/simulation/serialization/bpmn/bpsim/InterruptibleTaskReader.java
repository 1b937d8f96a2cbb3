package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;

/**
 * Reader for the Interruptible parameter.
 */
public class InterruptibleTaskReader extends ElementParameterReader {

	/**
	 * Constructor. Assigns the data element to parse.
	 * 
	 * @param reader
	 *            the reader in use
	 * @param expressionProvider
	 *            the provider of code expressions
	 * @param dataElement
	 *            the data element to parse
	 * @param elementId
	 *            the id of the model element the parameter applies to
	 */
	public InterruptibleTaskReader(final IReader reader, final CodeExpressionProvider expressionProvider,
			final DataElement dataElement, final String elementId) {
		// No parameter name is passed; this reader finds its element by id.
		super(reader, expressionProvider, dataElement, elementId, "");
	}

	/**
	 * Applies the current binding to the given model.
	 * 
	 * @param model
	 *            the model to apply the binding to.
	 */
	@Override
	void apply(final Model model) throws PAFMissingAttributeException {
		// Found by id, unlike the name lookup in the inherited apply.
		Element element = model.getElements().find(this.getElementId());

		element = resolveTarget(element);
		// A missing element skips the parameter without logging.
		if (element == null) {
			return;
		}

		// Evaluated once here, not per token, so the single result is what the task's resource
		// rule keeps.
		CodeExpressionResult result = CodeExpressionProxy.evaluate(getExpressionReader().createExpression(getDataElement(), element),
				new ExpressionContext(model, element, null, null));
		if (result != null) {
			// The resolved target must be a Task; any other kind fails with ClassCastException.
			Task task = (Task) element;
			task.getResourceRule().isInterruptible(result.toBoolean());
		}
	}
}
