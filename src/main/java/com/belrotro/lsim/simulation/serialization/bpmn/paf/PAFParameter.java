package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * A parameter of a scenario read from the BPSim file. It keeps the part of the file it was read
 * from and applies its value to the element it names in each model copy that is run.
 */
public abstract class PAFParameter {
	private IReader owner;
	private ExpressionReader reader;
	private DataElement dataElement;
	private String name;
	/**
	 * Every parameter starts at priority 1, so unless a subclass calls setPriority, the apply
	 * order is the insertion order.
	 */
	private int priority = 1;

	/**
	 * @param owner The reader of the parameter kind (e.g. the processing time reader).
	 * @param reader The reader of the parameter's value, or null when the parameter reads it itself.
	 * @param dataElement The part of the BPSim file holding the parameter.
	 * @param name The fully qualified name of the element the parameter applies to.
	 */
	protected PAFParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		this.owner = owner;
		this.reader = reader;
		this.dataElement = dataElement;
		this.name = name;
	}

	IReader getOwner() {
		return owner;
	}

	ExpressionReader getReader() {
		return reader;
	}

	DataElement getDataElement() {
		return dataElement;
	}

	/**
	 * Gets the fully qualified name of the element the parameter applies to.
	 */
	String getName() {
		return name;
	}

	/**
	 * Gets the key of the parameter: the element name and the parameter kind.
	 */
	String getKey() {
		// Two parameters on the same element under the same parent tag share a key. For example,
		// name "A" and parent "B" give "A::B", and a lookup by key returns the first one added.
		return name + "::" + dataElement.getParent().getName();
	}

	/**
	 * Parameters are applied in ascending priority.
	 */
	int getPriority() {
		return priority;
	}

	protected void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Prepares the model before any parameter of the scenario is applied; does nothing by default.
	 */
	protected void initialize(Model model) {
	}

	/**
	 * Applies the parameter's value to the model.
	 */
	protected abstract void apply(Model model) throws PAFMissingAttributeException;

	/**
	 * Finds the element the parameter applies to in the model, or null.
	 */
	Element findElement(Model model) {
		// A null name matches no element, and the model is not searched.
		return name == null ? null : model.getElements().find(name);
	}

	/**
	 * Evaluates the parameter's value for the element, or returns null when it has none.
	 */
	CodeExpressionResult evaluate(Model model, Element element) throws PAFMissingAttributeException {
		// The reader is used without a check, so a parameter built with a null reader must not
		// reach this method.
		CodeExpression expression = reader.resolveExpression(dataElement, element);
		// A parameter with no value yields null, not a result.
		return expression == null ? null : CodeExpressionProxy.evaluate(expression, new ExpressionContext(model, element, null, null));
	}
}
