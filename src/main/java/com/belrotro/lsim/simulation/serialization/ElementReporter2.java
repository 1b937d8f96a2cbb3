package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A reporting counterpart to the element writers, producing report output rather than model data.
 */
interface ElementReporter2 {
	/// <summary>
	/// Writes a model element to the xml.
	/// </summary>
	/// <param name="writer">the xml writer</param>
	/// <param name="element">the object to serialize</param>
	void report(ContentHandler writer, Element element)  throws SAXException;
}
