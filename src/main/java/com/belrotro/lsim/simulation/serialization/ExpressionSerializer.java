/*
 * Writes model expressions as SAX events and reads them back from parsed DataElement trees.
 * writeExpression chooses the shape from the type code. Literal kinds (string, double, undefined)
 * become a single element with a value attribute. Code expressions and functions become an element
 * whose one child is produced by a writer that SerializationRegistry finds by the object's class.
 * Reading reverses this: readExpression parses the type attribute, restores the id, and either
 * sets a literal or hands the child to the reader registered for the class named in the child's
 * type attribute. Parse, lookup and script-compile failures are logged, and the Expression is
 * cleared to undefined instead of failing the load.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.ExpressionType;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.scripting.IFunction;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

// Expression type codes: -1 undefined, 0 string, 1 double, 2 function, 3 code
class ExpressionSerializer 
{
    /**
     * Writes a code expression that has no Expression wrapper. The type is fixed at code 3, and
     * unlike writeExpression no id attribute is written.
     */
    static void writeNamedCodeExpression(ContentHandler contentHandler, Model model, String name, CodeExpression codeExpression, AttributesImpl attr) throws SAXException
    {
        // The shared attribute set is emptied first so that attributes from a previously written
        // element do not carry over into this one.
        attr.clear();
        attr.addAttribute("", "", "name", "CDATA", name);
        attr.addAttribute("", "", "type", "CDATA", ExpressionType.toString(3));
        
        writeCodeExpression(contentHandler, model, name, codeExpression, attr);
    }
    
    static void writeExpression(ContentHandler contentHandler, Expression expression, AttributesImpl attr) throws SAXException
    {
        attr.clear();
        attr.addAttribute("", "", "name", "CDATA", expression.getName());
        attr.addAttribute("", "", "type", "CDATA", ExpressionType.toString(expression.getType()));
        // The id is written so that readExpression can restore it later, offset by the model seed.
        attr.addAttribute("", "", "id", "CDATA", Long.toString(expression.getId()));

        // Type codes 1, 0 and -1 (double, string, undefined) are all stored as a value attribute
        // on one empty element. A type code that matches none of the branches writes no element at
        // all.
        if(expression.getType() == 1 || expression.getType() == 0 || expression.getType() == -1)
        {
            writeExpressionValue(contentHandler, expression, attr);
        }
        else if(expression.getType() == 3)
        {
            writeCodeExpression(contentHandler, expression.getModel(), expression.getName(), expression.getCodeExpression(), attr);
        }
        else if(expression.getType() == 2)
        {
            writeFunction(contentHandler, expression, attr);
        }
    
    }

    private static void writeExpressionValue(ContentHandler contentHandler, Expression expression, AttributesImpl attr) throws SAXException
    {
        // The value is added to the set that writeExpression already filled, so the element
        // carries name, type, id and value together.
        attr.addAttribute("", "", "value", "CDATA", expression.getExpression());
        contentHandler.startElement("", "", expression.getName(), attr);
        contentHandler.endElement("", "", expression.getName());
    }

    private static void writeCodeExpression(ContentHandler contentHandler, Model model, String name, CodeExpression codeExpression, AttributesImpl attr) throws SAXException
    {
        // The outer element takes the caller's attributes and must be started before the
        // registered writer runs. Writers such as the recurrence rule serializer clear attr and
        // refill it for their own child element.
        contentHandler.startElement("", "", name, attr);

        // The writer is looked up by the code expression's runtime class. When no writer is
        // registered, an empty named element is still written and the problem is only logged.
        ICodeExpressionWriter writer = SerializationRegistry.getCodeExpressionWriter(codeExpression.getClass());
        if(writer != null)
            writer.write(contentHandler, null, codeExpression, attr);
        else
            model.getLogger().traceError("XML serialize error. Could not locate a ICodeExpressionWriter for the expression named \"{0}\", Type: \"{1}\"", name, codeExpression.getClass().getName());

        contentHandler.endElement("", "", name);
    }

    private static void writeFunction(ContentHandler contentHandler, Expression expression, AttributesImpl attr) throws SAXException
    {
        contentHandler.startElement("", "", expression.getName(), attr);

        // This uses the same pattern as code expressions, with the function writer looked up by
        // the function's runtime class. It gets the expression's own model, while the code
        // expression writer above is passed null.
        IFunctionWriter writer = SerializationRegistry.getFunctionWriter(expression.getFunction().getClass());
        if(writer != null)
            writer.write(contentHandler, expression.getModel(), expression.getFunction(), attr);
        else
        {
            expression.getModel().getLogger().traceError("XML serialize error. Could not locate a IFunctionWriter for the expression named \"{0}\", Type: \"{1}\"", expression.getName(), expression.getFunction().getClass().getName());
        }

        contentHandler.endElement("", "", expression.getName());
    }

    /**
     * Fills an existing Expression in place from node. A null node leaves the expression
     * untouched.
     */
    static void readExpression(DataElement node, Expression expression, ArrayList<DataElement> dataElements)
    {
        if(node == null)
            return;

        // The type attribute is turned into the numeric codes tested below, and value is read even
        // for types that do not use it.
        int type = ExpressionType.parse(node.getAttributes().get("type"));
        String val = node.getAttributes().get("value");
       
        if (node.getAttributes().containsKey("id")) 
        {
            // The saved id is shifted by the model's seed; for example, seed 1000 and saved id 5
            // give the expression id 1005. setId is called by name through LocaleResources with a
            // primitive long parameter, and the unshifted id is registered with the model.
            long assignedId = Long.parseLong(node.getAttributes().get("id"));
            long newId = expression.getModel().getSeed() + assignedId;
            LocaleResources.invokeMethod("setId", Expression.class, expression, new Object[]{newId}, new Class[]{Long.TYPE});             
            LocaleResources.registerId(expression.getModel(), assignedId);
        }
        
        try
        {
            // For type 1, a malformed number makes Double.parseDouble throw NumberFormatException,
            // which is caught below.
            if(type == 1)
                expression.setExpression(Double.parseDouble(val));
            else if(type == 0)
                expression.setExpression(val);
            else if(type == -1)
                expression.clear();
            else if(type == 3)
                readCodeExpressionValue(node, expression, dataElements);
            else if(type == 2)
                readFunctionValue(node, expression, dataElements);
        }
        catch(SerializationException cse)
        {
            // Each handled failure logs the expression name and resets the expression to
            // undefined, so the rest of the model can keep loading.
            expression.getModel().getLogger().traceException(cse, "Failed to read expression \"{0}\". Defaulting to \"Undefined\"", expression.getName());
            expression.clear();
        }
        catch(NumberFormatException nfe)
        {
            expression.getModel().getLogger().traceException(nfe, "Failed to create expression \"{0}\". Defaulting to \"Undefined\"", expression.getName());
            expression.clear();
        }
        catch(ScriptCompileException sce)
        {
            expression.getModel().getLogger().traceException(sce, "Failed to create expression \"{0}\". Defaulting to \"Undefined\"", expression.getName());
            expression.clear();
        }
    }  
    
    /**
     * Reads a code expression that has no Expression to fill and returns it. It returns null when
     * node has no children, when no reader is registered, when the class cannot be loaded, or when
     * the reader itself returns null; each of these cases is only logged.
     */
    static CodeExpression readCodeExpression(DataElement node, Model model, ArrayList<DataElement> dataElements)
    {
        CodeExpression codeExpression = null;
        if(node.getDataElements().size() > 0)
        {
            // Only the first child is read, and any further children are ignored.
            DataElement codeNode = node.getDataElements().get(0);
            if(codeNode != null)
            {
                // The child's type attribute holds the fully qualified class name written by the
                // code expression writer. Class.forName loads that class so the registry can be
                // queried with the class itself.
                String typeName = codeNode.getAttributes().get("type");
                ICodeExpressionReader reader;
                try 
                {
                    reader = SerializationRegistry.getCodeExpressionReader(Class.forName(typeName));
			        if(reader != null)
			        {
			        	codeExpression = reader.read(model, codeNode, dataElements);
			        	if(codeExpression == null)
			        	    logMissingCodeExpressionReaderForModel(model, node.getName(), typeName);
			        }
			        else
			            logMissingCodeExpressionReaderForModel(model, node.getName(), typeName);
                } 
                catch (ClassNotFoundException e) 
                {
                    // An unknown class name is reported with the same missing-reader message as a
                    // class that has no registered reader.
                    logMissingCodeExpressionReaderForModel(model, node.getName(), typeName);
                } 
            }
             
        }
        return codeExpression;        
    }

    /**
     * Sets expression to the code expression read from node's first child. When there is no child,
     * no reader, an unknown class, a null result or a script compile error, it logs where a type
     * name is known and clears the expression to undefined.
     */
    private static void readCodeExpressionValue(DataElement node, Expression expression, ArrayList<DataElement> dataElements)
    {
        if(node.getDataElements().size() > 0)
        {
            DataElement codeNode = node.getDataElements().get(0);
            if(codeNode != null)
            {
                String typeName = codeNode.getAttributes().get("type");
                ICodeExpressionReader reader;
                try 
                {
                    reader = SerializationRegistry.getCodeExpressionReader(Class.forName(typeName));
			        if(reader != null)
			        {
			            CodeExpression codeExpression = reader.read(expression.getModel(), codeNode, dataElements);
			            // A reader that returns null, as the recurrence rule reader does after
			            // catching its own error, is treated the same as a missing reader.
			            if(codeExpression != null)
			                expression.setExpression(codeExpression);
			            else
			            {
			                logMissingCodeExpressionReader(expression, typeName);
			                expression.clear();
			            }
			        }
			        else
			        {
			            logMissingCodeExpressionReader(expression, typeName);
			            expression.clear();
			        }
                } 
                catch (ClassNotFoundException e) 
                {
                    logCodeExpressionReadException(e, expression, typeName);
                    expression.clear();
                } 
                catch(ScriptCompileException sce)
                {
                    logCodeExpressionReadException(sce, expression, typeName);
                    expression.clear();                	
                }
            }
            else
            	expression.clear();
        }
        else
        	expression.clear();
    }

    /**
     * This is the function counterpart of readCodeExpressionValue. It reads an IFunction through
     * the reader registered for the class named in the first child's type attribute, and clears
     * the expression in the same failure cases.
     */
    private static void readFunctionValue(DataElement node, Expression expression, ArrayList<DataElement> dataElements)
    {
        if(node.getDataElements().size() > 0)
        {
            //Assume only one data element
            DataElement functionNode = node.getDataElements().get(0);
            if(functionNode != null)
            {
                // The class name here was written by the matching function writer into the child
                // element's type attribute.
                String expressionTypeName = functionNode.getAttributes().get("type");
                FunctionReader reader;
                try
                {
                    reader = SerializationRegistry.getFunctionReader(Class.forName(expressionTypeName));
                    if(reader != null)
                    {
                        // The reader receives the expression's model and the full dataElements
                        // list, so it can resolve other elements while it builds the function.
                        IFunction f = reader.read(expression.getModel(), functionNode, dataElements);
                        if(f != null)
                            expression.setExpression(f);
                        else
                        {
                            logMissingFunctionReader(expression, expressionTypeName);
                            expression.clear();
                        }
                    }
                    else
                    {
                        logMissingFunctionReader(expression, expressionTypeName);
                        expression.clear();
                    }
                } 
                catch (ClassNotFoundException e)
                {
                    logFunctionReadException(e, expression, expressionTypeName);                
                    expression.clear();
                } 
                catch(ScriptCompileException sce)
                {
                    logFunctionReadException(sce, expression, expressionTypeName);                
                    expression.clear();                	
                }
            }
            else 
            	expression.clear();
        }
        else
    	    expression.clear();
    }

    private static void logMissingCodeExpressionReader(Expression expression, String typeName)
    {
        expression.getModel().getLogger().traceError("XML parse error. Could not locate a ICodeExpressionReader for the expression named \"{0}\", Type: \"{1}\"", expression.getName(), typeName);
    }

    /**
     * This variant is for readCodeExpression, which has only the model and the element's name and
     * no Expression to take them from.
     */
    private static void logMissingCodeExpressionReaderForModel(Model model, String expressionName, String typeName)
    {
        model.getLogger().traceError("XML parse error. Could not locate a ICodeExpressionReader for the expression named \"{0}\", Type: \"{1}\"", expressionName, typeName);
    }

    /**
     * The exception variants reuse the missing-reader wording, but attach the caught exception to
     * the trace.
     */
    private static void logCodeExpressionReadException(Exception ce, Expression expression, String typeName)
    {
        expression.getModel().getLogger().traceException(ce, "XML parse error. Could not locate a ICodeExpressionReader for the expression named \"{0}\", Type: \"{1}\"", expression.getName(), typeName);
    }
    
    private static void logMissingFunctionReader(Expression expression, String typeName)
    {
        expression.getModel().getLogger().traceError("XML parse error. Could not locate a IFunctionReader for the expression named \"{0}\", Type: \"{1}\"", expression.getName(), typeName);
    }
    
    private static void logFunctionReadException(Exception e, Expression expression, String typeName)
    {
        expression.getModel().getLogger().traceException(e, "XML parse error. Could not locate a IFunctionReader for the expression named \"{0}\", Type: \"{1}\"", expression.getName(), typeName);
    }
}
