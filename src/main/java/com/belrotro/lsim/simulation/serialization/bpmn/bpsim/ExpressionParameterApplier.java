package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ConditionReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ExpressionBinder;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * Sets a parameter value on the expression of an element that the parameter's reader names
 * (task times, costs, probabilities, conditions, trigger counts and timers), through the
 * element/reader table of ExpressionBinder.
 */
class ExpressionParameterApplier {

	/**
	 * Static helpers only; never instantiated.
	 */
	private ExpressionParameterApplier() {
	}

	/**
	 * Sets the value on the element's expression for the reader (and on the element's copies). A
	 * Condition holds or not for each token, so the exclusive split its flow leaves routes by the
	 * conditions (routing mode 2) instead of taking them for probabilities.
	 */
	static void applyValue(Element element, IReader reader, CodeExpression expression) {
		ExpressionBinder.apply(element, reader, expression);
		if (reader instanceof ConditionReader && element instanceof SequenceFlow
				&& ((SequenceFlow) element).getSource() instanceof XORSplitJunction) {
			// setMode throws a checked SimulationException. It is rethrown unchecked because
			// applyValue declares none, and the value bound above stays set.
			try {
				((XORSplitJunction) ((SequenceFlow) element).getSource()).setMode(2);
			} catch (SimulationException e) {
				throw new PAFReaderException(e);
			}
		}
	}

	/**
	 * Clears the element's expression for the reader, so the scenario's value replaces the model's.
	 */
	static void applyDefault(Element element, IReader reader) {
		ExpressionBinder.reset(element, reader);
	}
}
