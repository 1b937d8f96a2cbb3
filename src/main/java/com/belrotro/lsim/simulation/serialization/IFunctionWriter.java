package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.IFunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a function (a distribution) as an XML element. FunctionWriter, the kind the registry
 * hands out, extends it.
 */
interface IFunctionWriter {
	/**
	 * Writes the function; the attribute set is the caller's and is cleared before use.
	 */
	void write(ContentHandler handler, Model model, IFunction function, AttributesImpl attributes) throws SAXException;
}
