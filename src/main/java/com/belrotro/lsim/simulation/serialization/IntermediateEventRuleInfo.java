/*
 * Rule descriptor configured with the name intermediateEventRule.
 */
package com.belrotro.lsim.simulation.serialization;

class IntermediateEventRuleInfo extends RuleDescriptor {
	public IntermediateEventRuleInfo() {
		super("intermediateEventRule");
	}
}
