/*
 * Rebuilds a stored compensation throw event: create makes an empty event in its container, then
 * read fills that same object from the "intermediateThrowEventCompensation" tag after the base
 * reader has run.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventCompensation;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateThrowEventCompensation: the activity to compensate and whether to wait for
 * its completion; absent attributes keep their defaults.
 */
class IntermediateThrowEventCompensationReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateThrowEventCompensation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// Common element data is applied first.
		super.read(dataElement, element, args);
		IntermediateThrowEventCompensation event = (IntermediateThrowEventCompensation) element;
		String activityNameToCompensate = getTagAttribute(dataElement, "intermediateThrowEventCompensation", "activityNameToCompensate");
		// The activity is kept by name only; an absent attribute leaves the current name.
		if (activityNameToCompensate != null)
			event.setActivityNameToCompensate(activityNameToCompensate);
		String waitForCompletionText = getTagAttribute(dataElement, "intermediateThrowEventCompensation", "waitForCompletion");
		// waitForCompletion is the setter here; any text other than "true" in any letter case
		// passes false.
		if (waitForCompletionText != null)
			event.waitForCompletion(Boolean.parseBoolean(waitForCompletionText));
	}
}
