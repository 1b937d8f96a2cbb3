/*
 * Conditional catch-event serializer configured with the intermediateEventRule tag name.
 */
package com.belrotro.lsim.simulation.serialization;

class IntermediateEventRuleDefinition extends IntermediateCatchEventConditionalSerializer {
	public IntermediateEventRuleDefinition() {
		super("intermediateEventRule");
	}
}
