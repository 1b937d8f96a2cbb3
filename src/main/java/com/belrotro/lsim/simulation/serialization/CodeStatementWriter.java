package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.Model;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Interface used to implement the ability to write a code statement object to xml.
 */
interface CodeStatementWriter
{
    /**
     * Serializes the code statement corresponding to the object parameter.
     */
    void writeStatement(ContentHandler handler, Model model, CodeStatement statement, AttributesImpl attributes) throws SAXException;
}
