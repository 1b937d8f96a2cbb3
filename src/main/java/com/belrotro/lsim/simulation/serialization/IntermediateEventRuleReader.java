/*
 * Reuses the conditional catch event reader for rule events: the constructor sets the tag for the
 * inherited reading, and create supplies an IntermediateEventRule instead.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateEventRule;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an IntermediateEventRule, stored like a conditional catch event under the
 * "intermediateEventRule" tag.
 */
class IntermediateEventRuleReader extends IntermediateCatchEventConditionalReader {

	public IntermediateEventRuleReader() {
		// The inherited reader is given "intermediateEventRule" as the tag name to use.
		super("intermediateEventRule");
	}

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// Builds the rule event in its container by name.
		return new IntermediateEventRule(parent, name);
	}
}
