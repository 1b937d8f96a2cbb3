package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceBinaryExpression;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceOperatorType;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class ResourceBinaryExpressionSerializer implements <id>write</id> and
 * <id>read</id> methods. The <id>ResourceBinaryExpressionSerializer</id> handles the writing
 * and loading of serialized <id>ResourceBinaryExpression</id> objects.
 * <br><br>
 * <id>write</id> method: <br>
 * This method writes two string attributes - "type" which holds the actual type of
 * the binary expression and "operator" - which holds the string representation of the
 * operator. The basic <id>ResourceExpressionWriter</id> interface is used to write all child
 * elements.
 * <br><br>
 * <id>read</id> method: <br>
 * The <id>ResourceOperatorType</id> parse method is used to extract the operator type from the data element.
 * Then, using the left and right child elements a ResourceBinaryExpression is built and returned.
 * <br><br>
 * @see ResourceExpressionReader
 * @see ResourceExpressionWriter
 * @see ResourceBinaryExpression
 * @see ResourceOperatorType
 */
class ResourceBinaryExpressionSerializer 
                        implements ResourceExpressionWriter, ResourceExpressionReader
{
    /* (non-Javadoc)
     * @see ResourceExpressionWriter#write(org.xml.sax.ContentHandler, Model, ResourceExpression, AttributesImpl)
     */
    public void write(ContentHandler writer, Model model, ResourceExpression resourceExpression, AttributesImpl attribs) throws SAXException
    {
        ResourceBinaryExpression expression = (ResourceBinaryExpression) resourceExpression;
        attribs.clear();
        // Stores the concrete class name, which is later resolved with Class.forName to find a
        // matching reader.
        attribs.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
        attribs.addAttribute("", "", "operator", "CDATA", ResourceOperatorType.toString(expression.getOperator()));
        writer.startElement("", "", "resourceBinaryExpression", attribs);

        // The left and right operands go into wrapper elements named "left" and "right", which
        // read looks up again by those names.
        writeOperand(writer, model, "left", expression.getLeft(), attribs);
        writeOperand(writer, model, "right", expression.getRight(), attribs);
        
        writer.endElement("", "", "resourceBinaryExpression");
    }

    /**
     * Write operand.
     *
     * @param writer the writer
     * @param model the model
     * @param name the name
     * @param expression the expression
     * @param attribs the attribs
     * @throws SAXException the SAX exception
     */
    private void writeOperand(ContentHandler writer, Model model, String name, ResourceExpression expression, AttributesImpl attribs) throws SAXException
    {
        // Clears the operator attributes so the operand wrapper has no attributes of its own.
        attribs.clear();
        writer.startElement("", "", name, attribs);
        // The writer is chosen by the operand's runtime class, so nested binary expressions
        // recurse through this same serializer.
        ResourceExpressionWriter serializer = CodeExpressionRegistryAccess.getResourceExpressionWriter(expression.getClass());
        // The nested write is passed a null model, so a nested binary operand that has no
        // registered writer would fail when it tries to log through the model.
        if (serializer != null)
           serializer.write(writer, null, expression, attribs);
        else
           model.getLogger().traceError("XML serialize error. Could not locate a IResourceExpressionWriter for the expression type \"{0}\"", new Object[] {expression.getClass().getName()});
        // The wrapper is closed even when no writer was found, leaving an empty operand element in
        // the output.
        writer.endElement("", "", name);        
    }
    
    
    /* (non-Javadoc)
     * @see ResourceExpressionReader#read(Model, com.belrotro.lsim.simulation.serialization.common.DataElement, ArrayList)
     */
    public ResourceExpression read(Model model, DataElement dataElement, ArrayList postLoadCommands)
    {
        ResourceExpression expression = null;
        // The operator is parsed first, so an invalid operator aborts the read before either
        // operand is read.
        int operator = parseOperator(dataElement);
        
        DataElement leftElement = dataElement.find("left");
        // Only the first child of each wrapper is taken as the operand; any further children are
        // ignored.
        if (leftElement != null)
           leftElement = (DataElement)leftElement.getDataElements().get(0);
        
        DataElement rightElement = dataElement.find("right");
        if (rightElement != null)
           rightElement = (DataElement)rightElement.getDataElements().get(0);
        
        // A missing "left" or "right" wrapper gives a null operand rather than an error.
        ResourceExpression leftExpression = readOperand(model, leftElement, postLoadCommands);
        ResourceExpression rightExpression = readOperand(model, rightElement, postLoadCommands);
        
        expression = new ResourceBinaryExpression(leftExpression, operator, rightExpression);
        
        return expression;
    }


    /**
     * Parses the operator.
     *
     * @param dataElement the data element
     *
     * @return the int
     */
    private int parseOperator(DataElement dataElement) {
        int operator;
        operator = ResourceOperatorType.parse((String)dataElement.getAttributes().get("operator"));
        // A parse result of -1 means the operator text was not recognised; that becomes a
        // SerializationException carrying the raw text.
        if (operator == -1)
        {
           String message = LocaleResources.getInstance().getString("ResourceBinaryOperatorTypeInvalidType_Error_fmt");
           message = MessageFormat.format(message, dataElement.getAttributes().get("operator"));
           throw new SerializationException(message);
        }
        return operator;
    }


    /**
     * Read operand.
     *
     * @param model the model
     * @param dataElement the data element
     * @param postLoadCommands data
     *
     * @return the resource expression
     */
    private ResourceExpression readOperand(Model model, DataElement dataElement, ArrayList postLoadCommands)
    {
        ResourceExpression expression = null;
        try
        {
          if (dataElement != null)
          {
            // The "type" attribute must name a loadable class with a registered reader; otherwise
            // a SerializationException is thrown.
            ResourceExpressionReader serializer = CodeExpressionRegistryAccess.getResourceExpressionReader(Class.forName((String)dataElement.getAttributes().get("type")));
            if (serializer != null)
            {
               expression = serializer.read(model, dataElement, postLoadCommands);
               // A reader that returns null is treated as a failure and raises an error naming
               // both the reader and the type.
               if (expression == null)
                  throwReaderError(dataElement, serializer);
            }
            else
                throwReaderNotFound(dataElement);
          }
        }
        catch (ClassNotFoundException e)
        {
            // An unknown class name is reported the same way as a class that has no registered
            // reader.
            throwReaderNotFound(dataElement);
        }
        return expression;
    }


    /**
     * Throw reader error.
     *
     * @param dataElement the data element
     * @param serializer the serializer
     *
     * @throws SerializationException the serialization exception
     */
    private void throwReaderError(DataElement dataElement, ResourceExpressionReader serializer) {
        String message = LocaleResources.getInstance().getString("ResourceExpressionReaderError_fmt");
        message = MessageFormat.format(message,
                     serializer.getClass().getName(), dataElement.getAttributes().get("type"));
        throw new SerializationException(message);
    }


    /**
     * Throw reader not found.
     *
     * @param dataElement the data element
     *
     * @throws SerializationException the serialization exception
     */
    private void throwReaderNotFound(DataElement dataElement) {
        String message = LocaleResources.getInstance().getString("ResourceExpressionReaderNotFound_Error_fmt");
        message = MessageFormat.format(message,
                     dataElement.getAttributes().get("type"));
        throw new SerializationException(message);
    }
}
