package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Interface ResourceExpressionWriter defines the basic interface for the <id>write</id> method.
 * <br><br>
 */
interface ResourceExpressionWriter {

    /**
     * Write.
     *
     * @param writer the writer
     * @param expression the expression
     * @param attribs the attribs
     *
     * @param model data
     * @throws SAXException the SAX exception
     */
    void write(ContentHandler writer, Model model, ResourceExpression expression, AttributesImpl attribs) throws SAXException;

}
