/*
 * Creates a Control and, after the common element data, fills it from its nested "control" tag.
 * Capacity and control type are parsed only when present. The four expressions are read from
 * children named after each expression. Each listed risk becomes a RiskPostLoadCommand in the
 * shared command list, and the contained elements are created with the control as their container.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a Control: token collection capacity, control type, its expressions, the risks it
 * controls (by name, added once every element exists) and the element it holds.
 */
class ControlReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new Control(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The common data is read first: friendly name, attributes and the queued parent link.
		super.read(dataElement, element, args);
		Control control = (Control) element;
		DataElement controlData = dataElement.find("control");
		// Without a "control" tag only the common data is kept, and capacity, type, expressions,
		// risks and children stay at their defaults.
		if (controlData == null)
			return;
		String capacity = controlData.getAttributes().get("tokenCollectionCapacity");
		if (capacity != null)
			control.getTokenCollection().setCapacity(Integer.parseInt(capacity));
		String controlType = controlData.getAttributes().get("controlType");
		if (controlType != null)
			control.setControlType(Integer.parseInt(controlType));
		// readExpressions looks up the "control" tag again and uses each expression's own name as
		// its child tag name.
		readExpressions(dataElement, "control", args.getCommands(), control.getExecutionInterval(), control.getEffectiveness(),
				control.getRiskOccurrenceReduction(), control.getRiskDamageReduction());
		DataElement risks = controlData.find("risks");
		for (int i = 0; risks != null && i < risks.getDataElements().size(); i++)
			args.getCommands().add(new RiskPostLoadCommand(control, risks.getDataElements().get(i).getAttributes().get("name"), null));
		// A missing "elements" node reads nothing. A duplicate child name stops loading with a
		// SerializationException.
		readChildElements(controlData.find("elements"), control, args);
	}
}
