package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.IFunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An interface used to serialize functions. 
 */
interface FunctionWriter extends IFunctionWriter {

    /// <summary>
    /// Serializes a function.
    /// </summary>
    /// <param name="writer">The xml writer.</param>
    /// <param name="model">The model.</param>
    /// <param name="function">The function to serialize.</param>
    void write(ContentHandler writer, Model model, IFunction function, AttributesImpl atts) throws SAXException;
}
