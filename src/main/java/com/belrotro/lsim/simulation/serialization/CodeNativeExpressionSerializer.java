/*
 * Converts a native code expression to and from one empty codeNativeExpression XML element whose
 * attributes hold the expression's runtime class name, its name and its source text. A read
 * rebuilds an Expression through CodeStatements from the name and value attributes that a write
 * stores.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeNativeExpression;
import com.belrotro.lsim.simulation.core.CodeStatements;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class CodeNativeExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
    /**
     * Writes the CodeNativeExpression
     */
    @Override
    public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl nativeExpressionAttributes) throws SAXException
    {
        CodeNativeExpression native_ = (CodeNativeExpression)expression;
        // The buffer comes from the caller and may still hold another element's attributes, so it
        // is emptied before the three attributes are added.
        nativeExpressionAttributes.clear();
        nativeExpressionAttributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
        nativeExpressionAttributes.addAttribute("", "", "name", "CDATA", native_.getExpression().getName());
        nativeExpressionAttributes.addAttribute("", "", "value", "CDATA", native_.getExpression().getExpression());
        handler.startElement("", "", "codeNativeExpression", nativeExpressionAttributes);
        handler.endElement("", "", "codeNativeExpression");
    }

    /**
     * Reads the CodeNativeExpression
     */
    @Override
    public CodeExpression readExpression(Model model, DataElement dataElement, ArrayList ids)
    {
        String name =(String)dataElement.getAttributes().get("name");
        String expr =(String)dataElement.getAttributes().get("value");
        // The new Expression is created from the stored name first and gets its source text in a
        // separate step, so a failure there leaves no half-built result.
        Expression expression = CodeStatements.createExpression(model, name);
        // Setting the source can fail to compile. That checked failure is rethrown as
        // SerializationException, which this method does not declare, so a bad stored expression
        // stops the read.
        try
        {
            expression.setExpression(expr);
        }
        catch (ScriptCompileException ex)
        {
            throw new SerializationException(ex);
        }

        return new CodeNativeExpression(expression);
    }
}
