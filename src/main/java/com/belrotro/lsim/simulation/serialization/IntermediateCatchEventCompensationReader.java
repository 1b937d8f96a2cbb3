/*
 * Creates an IntermediateCatchEventCompensation while a model file is loaded. It copies the name
 * of the activity to compensate from the "intermediateCatchEventCompensation" tag once the base
 * reader has filled in the shared element data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventCompensation: the activity to compensate; absent attributes keep
 * their defaults.
 */
class IntermediateCatchEventCompensationReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventCompensation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The shared data is read first. The cast then needs the element that create built, or it
		// throws ClassCastException.
		super.read(dataElement, element, args);
		IntermediateCatchEventCompensation event = (IntermediateCatchEventCompensation) element;
		// The activity is kept as its name string, not as a reference to an element. When the
		// attribute yields null, the setter is skipped and the constructor's value stays.
		String activityNameToCompensate = getTagAttribute(dataElement, "intermediateCatchEventCompensation", "activityNameToCompensate");
		if (activityNameToCompensate != null)
			event.setActivityNameToCompensate(activityNameToCompensate);
	}
}
