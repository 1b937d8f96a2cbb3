package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes the definition of a model element (the model part of the file).
 */
interface ElementWriter {
	/**
	 * Writes the element to the xml.
	 */
	void write(ContentHandler handler, Element element) throws SAXException;
}
