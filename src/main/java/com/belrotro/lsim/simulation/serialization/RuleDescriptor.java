package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports a conditional (rule) catch event with the token counts; the element name defaults to
 * "intermediateCatchEventConditional" and subclasses may give another.
 */
class RuleDescriptor extends BaseElementWriter {
	private String elementName;

	public RuleDescriptor() {
		// This default name is used when no other is given.
		this("intermediateCatchEventConditional");
	}

	public RuleDescriptor(String elementName) {
		this.elementName = elementName;
	}

	@Override
	protected String getElementName(Element element) {
		// The same name is returned whatever element is passed.
		return elementName;
	}
}
