package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ElementNaming;
import com.belrotro.lsim.simulation.core.ElementProxy;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.InterTriggerTimerReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.TriggerCountReader;

/**
 * Reads the parameter of an element and match the code expression read from the BPSim
 * file to the attribute of the mapped element.
 * 
 *
 */
class ElementParameterReader extends ParameterBinding {

	/**
	 * Constructor.
	 * @param reader The reader used to get the value of the parameter.
	 * @param provider Creates code expressions that derive the value from the parameter.
	 * @param dataElement The BPSim data element that specifies the mapping to a String or an intermediate object.
	 * @param elementName The name of the element to whose parameter must be applied.
	 * @param parameterName The name of the parameter.
	 */
	ElementParameterReader(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName, String parameterName) {
		super(reader, provider, dataElement, elementName, parameterName);
	}
	
	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#apply(com.belrotro.lsim.simulation.core.Model)
	 */
	@Override
	void apply(Model model) throws PAFMissingAttributeException {
		Element element = findElementByName(model, this.getName2());
		// prepare resolves the same target, so the default and the value set here reach the same
		// element.
		element = this.resolveTarget(element);
		
		CodeExpression expression = this.getExpressionReader().createExpression(this.getDataElement(), element);
		// A null expression leaves whatever prepare applied.
		if(expression != null) {
			ParameterValueApplier.applyValue(element, this.getReader(), expression);	
		}
	}

	/**
	 * Find an element with the given fully qualified name in the model.
	 * @param model The model to search.
	 * @param name The fully qualified name of the element we are trying to find.
	 * @return The mapped Element to the fully qualified named element or null, if not found.
	 */
	private static Element findElementByName(Model model, String name) {
		// The qualifier is dropped; the lookup is by plain name only.
		String itemName = ElementNaming.getNameFromFullyQualifiedName(name); 
		return ReaderUtils.getElement(model.getElements(), itemName);
	}
	
	/**
	 * Resolves the target element to which the parameter should be applied. For an empty
	 * sub-process the parameter is applied to its embedded task, unless the reader is a
	 * trigger count or inter trigger time reader. For a call activity it is applied to the
	 * called task instance, if present. A missing element is returned as null.
	 * 
	 * @param element The element to which the parameter should be set.
	 * @return The adjusted element to map the parameters.
	 */
	protected Element resolveTarget(Element element) {
		// Any value of IsEmptyProcess marks an empty sub-process, and the element is then cast to
		// Process below.
		if(element != null && element.getAttributes().get("IsEmptyProcess") != null) {
			// circumvent call activity stuff below
			if((this.getReader() instanceof TriggerCountReader) || 
					(this.getReader() instanceof InterTriggerTimerReader)) {
				// Apply the parameter to the Process which triggers the event trigger.
			} else {
				// Set the parameter on the task element rather than on the process.
				String taskName = com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming
						.createTaskNameForEmptySubProcess(element.getName());
				Task embeddedTask = (Task)((com.belrotro.lsim.simulation.core.Process)element).getElements().find(taskName);
				// If the embedded task is not found, the parameter stays on the sub-process.
				if(embeddedTask != null) {
					element = embeddedTask;
				}
			}
		} else if(element instanceof CallActivity) {
			Task callInstance = (Task)((CallActivity)element).getCallInstance();	
			if(callInstance != null) {
				element = callInstance;
				// The tag is added each time this target is resolved, and both prepare and apply
				// resolve it.
				element.getAttributes().add(Attribute.create(element.getModel(), "callActivityInstance", 1));
			}
		}
		// May be null when the name matched nothing. Callers pass it on as is.
		return element;
	}
	
	/**
	 * Applies the default value to the attribute of the element in PAF.
	 * 
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterBinding#prepare(com.belrotro.lsim.simulation.core.Model)
	 * @param model The PAF model to whom the parameter value should be applied.
	 */
	@Override
	void prepare(Model model) {
		Element element = findElementByName(model, this.getName2());
		element = this.resolveTarget(element);

		if(ElementProxy.isDefinition(element)) {
			this.setOrder(0);
		}
		// Uses the same resolved target that apply later sets the value on.
		ParameterValueApplier.applyDefault(element, this.getReader());
	}
}
