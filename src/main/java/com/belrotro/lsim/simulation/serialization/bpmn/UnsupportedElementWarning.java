package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * Reports, once the model is loaded, a BPMN element that the reader does not simulate: the file
 * still loads, and the warning goes to the model's log.
 */
class UnsupportedElementWarning extends PostLoadCommand {

	private String message;

	/**
	 * @param element The element the warning is reported on (the unsupported element itself, or its
	 * container); with null the warning is only the one the reader may have logged already.
	 * @param dataElement The unsupported BPMN element.
	 * @param message The warning.
	 */
	UnsupportedElementWarning(Element element, DataElement dataElement, String message) {
		super(element, dataElement);
		this.message = message;
	}

	/**
	 * Returns the warning for an unsupported BPMN tag.
	 */
	static String createMessage(DataElement dataElement) {
		// For a tag named userTask with id "T1" this ends with: XML Element: userTask "T1".
		// Without an id attribute the quoted part is left out.
		return "A BPMN element has been located in the BPMN interchange format that is not currently supported. XML Element: "
				+ dataElement.getName() + (dataElement.getAttributes().get("id") != null ? " \"" + dataElement.getAttributes().get("id") + "\"" : "") + ".";
	}

	@Override
	public void execute() {
		// With no element nothing is logged here.
		if (element != null) {
			element.getModel().getLogger().traceWarn(element, message);
		}
	}
}
