package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ExpressionBinder;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * Sets a parameter value on the expression of an element that the parameter's reader names
 * (task times, costs, probabilities, conditions, trigger counts and timers), through the
 * element/reader table of ExpressionBinder.
 */
class ExpressionParameterApplier {

	private ExpressionParameterApplier() {
	}

	/**
	 * Sets the value on the element's expression for the reader (and on the element's copies).
	 */
	static void applyValue(Element element, IReader reader, CodeExpression expression) {
		ExpressionBinder.apply(element, reader, expression);
	}

	/**
	 * Clears the element's expression for the reader, so the scenario's value replaces the model's.
	 */
	static void applyDefault(Element element, IReader reader) {
		ExpressionBinder.reset(element, reader);
	}
}
