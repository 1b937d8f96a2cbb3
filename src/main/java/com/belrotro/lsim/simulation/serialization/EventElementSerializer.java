package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Base writer of the end events that add their own attributes through
 * createEventElementAttributes (EndEventCompensationWriter).
 */
abstract class EventElementSerializer extends EndEventElementSerializer {
	/**
	 * The end event attributes; subclasses add theirs.
	 */
	AttributesImpl createEventElementAttributes(Element element) {
		// This returns the end event attributes unchanged, and overrides add their own to the
		// returned set.
		return buildAttributes(element);
	}
}
