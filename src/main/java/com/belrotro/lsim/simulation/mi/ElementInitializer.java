package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;

import java.util.ArrayList;

/**
 * Brings one element to the state its initialization events record, and puts the element back
 * afterwards.
 */
interface ElementInitializer {

	/**
	 * Adds an event recorded for the element.
	 */
	void addEvent(InitializationEvent event);

	/**
	 * Gets the identifiers of the tokens of the events added.
	 */
	ArrayList getTokenIdentifiers();

	/**
	 * Gets the attributes recorded for the token, or null.
	 */
	ArrayList getAttributesFor(String tokenIdentifier);

	/**
	 * Changes the element so that its tokens continue as the events record.
	 */
	void attach(Element element) throws ScriptCompileException;

	/**
	 * Puts back what attach changed.
	 */
	void restore(Element element) throws ScriptCompileException;
}
