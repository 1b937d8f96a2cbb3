package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Attributes;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Loads an element's attribute list written by AttributesSerializer.writeAttributes.
 */
class ElementAttributesLoader {

	/**
	 * Adds each "attribute" child of the node to the attributes; a null node adds nothing.
	 */
	static void loadAttributes(DataElement dataElement, Attributes attributes, Model model) {
		// This forwards unchanged, so a change in AttributesSerializer.readAttributes changes how
		// the attributes of every element are loaded.
		AttributesSerializer.readAttributes(dataElement, attributes, model);
	}
}
