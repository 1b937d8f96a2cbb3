package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeTimeSpanExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class CodeTimeSpanExpressionSerializer implements the <id>CodeExpressionWriter</id>
 * <id>CodeExpressionReader</id> interfaces via it's <id>write</id> and <id>read</id> methods.
 * <br><br>
 * <id>write</id> method: <br>
 * After adding the "type" attribute to the given SAX attribute list, the time span will be requested
 * and passed to the <id>TimeSpanSerializer</id> to serialize through it's <id>writeTimeSpan</id> method.
 * <br><br>
 * <id>read</id> method: <br>
 * TimeSpan object is read using the <id>readTimeSpan</id> method. This timespan is then used to build a
 * new <id>CodeTimeSpanExpression</id> object. Any error or exception will result in a null reference.
 * <br><br>
 * @see CodeExpressionReader
 * @see CodeExpressionWriter
 * @see TimeSpanSerializer
 * @see CodeTimeSpanExpression 
 */
class CodeTimeSpanExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
    
    /* (non-Javadoc)
     * @see CodeExpressionWriter#write(org.xml.sax.ContentHandler, Model, CodeExpression, AttributesImpl)
     */
    public void write(ContentHandler writer, Model model, CodeExpression expression, AttributesImpl attribs) throws SAXException
    {
        // The expression must be a CodeTimeSpanExpression; any other type fails at this cast.
        CodeTimeSpanExpression codeExpression = (CodeTimeSpanExpression)expression;
        attribs.clear();
        // The class name is recorded so the reader for this type can be found again when loading.
        attribs.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
        writer.startElement("", "", "codeTimeSpanExpression", attribs);
        // The time span is written as a child element named "timeSpan", which read looks up again
        // by that name.
        TimeSpanSerializer.writeTimeSpan(writer, codeExpression.getTimeSpan(), attribs, "timeSpan");
        writer.endElement("", "", "codeTimeSpanExpression");
    }

    /* (non-Javadoc)
     * @see CodeExpressionReader#read(Model, com.belrotro.lsim.simulation.serialization.common.DataElement, ArrayList)
     */
    public CodeExpression read(Model model, DataElement dataElement, ArrayList postLoadCommands)
    {
        CodeTimeSpanExpression expression = null;
        // Any failure while reading is printed and swallowed, so callers receive null instead of
        // an exception.
        try
        {
           // If the "timeSpan" child is missing, readTimeSpan receives null; what happens then is
           // decided by readTimeSpan, and any exception it throws is swallowed here.
           expression = new CodeTimeSpanExpression(TimeSpanSerializer.readTimeSpan(model, dataElement.find("timeSpan"), postLoadCommands));
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        return expression;
    }
}
