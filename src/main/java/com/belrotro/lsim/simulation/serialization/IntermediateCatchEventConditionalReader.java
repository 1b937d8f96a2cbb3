/*
 * Creates an IntermediateCatchEventConditional while a model file is loaded. It reads the
 * interrupting flag and five expressions from a tag whose name is set per reader instance, so the
 * same logic can read data written under another tag name. The base reader fills in the shared
 * element data first.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventConditional: the interrupting flag, the time and rule
 * expressions and the trigger expressions; absent parts keep their defaults. Subclasses give the
 * tag name their writer used.
 */
class IntermediateCatchEventConditionalReader extends ElementReader {

	/**
	 * This is the tag that getTagAttribute and readExpressions look under. It is the default
	 * unless the package-private constructor replaces it.
	 */
	private String elementName = "intermediateCatchEventConditional";

	public IntermediateCatchEventConditionalReader() {
	}

	/**
	 * Lets code in this package read the same conditional event data under a different tag name.
	 */
	IntermediateCatchEventConditionalReader(String elementName) {
		this.elementName = elementName;
	}

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventConditional(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		IntermediateCatchEventConditional event = (IntermediateCatchEventConditional) element;
		// Boolean.parseBoolean returns true only for "true" in any case. For example, "TRUE" gives
		// true, while "yes" or "1" give false. A missing attribute keeps the constructor's flag.
		String interrupting = getTagAttribute(dataElement, elementName, "isInterrupting");
		if (interrupting != null)
			event.setInterrupting(Boolean.parseBoolean(interrupting));
		// The expressions are passed in the order time, rule, inter-trigger time, inter-trigger
		// probability, then trigger count. Any deferred steps are queued on the command list and
		// run after all elements exist.
		readExpressions(dataElement, elementName, args.getCommands(), event.getTime(), event.getRule(),
				event.getInterTriggerTime(), event.getInterTriggerProbability(), event.getTriggerCount());
	}
}
