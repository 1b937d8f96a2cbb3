/*
 * Creates an EndEventCompensation and, after the common element data, reads two optional
 * attributes from its "endEventCompensation" tag. Each one is applied only when present.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventCompensation;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an EndEventCompensation: the activity to compensate and whether to wait for its
 * completion; absent attributes keep their defaults.
 */
class EndEventCompensationReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventCompensation(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		EndEventCompensation event = (EndEventCompensation) element;
		// getTagAttribute gives null when either the tag or the attribute is missing, and both
		// cases keep the default.
		String activityNameToCompensate = getTagAttribute(dataElement, "endEventCompensation", "activityNameToCompensate");
		if (activityNameToCompensate != null)
			event.setActivityNameToCompensate(activityNameToCompensate);
		String waitForCompletionText = getTagAttribute(dataElement, "endEventCompensation", "waitForCompletion");
		// Boolean.parseBoolean treats any text other than "true", ignoring case, as false. For
		// example, "yes" turns waiting off.
		if (waitForCompletionText != null)
			event.waitForCompletion(Boolean.parseBoolean(waitForCompletionText));
	}
}
