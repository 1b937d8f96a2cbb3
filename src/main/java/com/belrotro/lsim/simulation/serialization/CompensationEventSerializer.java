package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Base writer of the compensation intermediate events, which add their own attributes through
 * createCompensationEventAttributes.
 */
abstract class CompensationEventSerializer extends IntermediateEventSerializer {
	/**
	 * The intermediate event attributes; subclasses add theirs.
	 */
	AttributesImpl createCompensationEventAttributes(Element element) {
		// This only calls buildAttributes, so an override of buildAttributes also changes what
		// this returns.
		return buildAttributes(element);
	}
}
