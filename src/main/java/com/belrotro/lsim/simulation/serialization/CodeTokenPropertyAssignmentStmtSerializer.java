/*
 * Writes a token property assignment statement as a codeStatement element that wraps a
 * codeTokenPropertyAssignmentStmt element. The inner element holds the property type and, inside
 * it, the right-hand expression, and reading walks that same nesting back. Expressions are handed
 * off in both directions to per-class writers and readers from SerializationRegistry, keyed by the
 * expression's class, whose name is kept in the expression's type attribute. Reading builds the
 * expression first and the statement only when an expression was obtained, so a missing expression
 * yields null. An unknown property type or expression class raises a SerializationException.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeStatement;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyAssignmentStmt;
import com.belrotro.lsim.simulation.core.CodeTokenPropertyType;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to read and write <see cref="CodeTokenPropertyAssignmentStmt"/> statements.
 */
class CodeTokenPropertyAssignmentStmtSerializer implements CodeStatementWriter, CodeStatementReader
{
    /**
     * Writes a statement.
     * 
     * @param writer the xml writer
     * @param model the owning model
     * @param codeStmt the statement to write
     */
    @Override
    public void writeStatement(ContentHandler writer, Model model, CodeStatement codeStmt, AttributesImpl atts) throws SAXException {
    	        
    	CodeTokenPropertyAssignmentStmt stmt = (CodeTokenPropertyAssignmentStmt) codeStmt;
        atts.clear();
        // The outer element records the statement class so a reader can be chosen for it, while
        // the property type goes on the inner element.
        atts.addAttribute("", "", "type", "CDATA", codeStmt.getClass().getName());
       
        writer.startElement("", "", "codeStatement", atts);
        
        // Cleared because the shared set still holds the outer type attribute, which would
        // otherwise be repeated on the inner element.
        atts.clear();        
        atts.addAttribute("", "", "propertyType", "CDATA", CodeTokenPropertyType.toString(stmt.getPropertyType()));        	        	    
        writer.startElement("", "", "codeTokenPropertyAssignmentStmt", atts);
        
        writeExpression(writer, model, stmt.getRight(), atts);

        writer.endElement("", "", "codeTokenPropertyAssignmentStmt");
        writer.endElement("", "", "codeStatement");
    }

    private static void writeExpression(ContentHandler writer, Model model, CodeExpression expression, AttributesImpl atts) throws SAXException {
        // The writer is picked by the expression's runtime class; when none is registered the
        // error is only logged, and the inner element is closed with no expression child.
        CodeExpressionWriter serializer = SerializationRegistry.getCodeExpressionWriter(expression.getClass());
        if (serializer != null) {
            serializer.write(writer, null, expression, atts);
        }
        else {
            model.getLogger().traceError("XML serialize error. Could not locate a ICodeExpressionWriter for the expression type: \"{0}\"", new Object[]{expression.getClass().getName()});
        }
    }

    /**
     * Extracts a statement from the given node.
     * 
     * @param model the owning model
     * @param statementNode the node holding the statement
     * @param commands command list
     * @return the loaded statement
     */
    @Override
    public CodeStatement readStatement(Model model, DataElement statementNode, ArrayList commands) {                
    	
    	CodeExpression expr = null;
    	// Mirrors the write layout: the statement node's first child is the assignment element,
    	// and that element's first child is the expression.
    	DataElement assignmentStmt = (DataElement)statementNode.getDataElements().get(0);
    	if (assignmentStmt != null) {
    		DataElement codeAssignmentStmtNode = (DataElement)assignmentStmt.getDataElements().get(0);
    		if (codeAssignmentStmtNode != null)
    			expr = readExpression(codeAssignmentStmtNode, model, commands);
    	}

    	CodeTokenPropertyAssignmentStmt codeStmt = null;
    	// Without an expression no statement is built and null is returned; the property type is
    	// parsed only after this check, so it is not validated in that case.
    	if (expr != null) 
    	{

    		int propertyType = parsePropertyType(assignmentStmt);
    		codeStmt = new CodeTokenPropertyAssignmentStmt(propertyType, expr);            
    	}

    	return codeStmt;

    }	
    
    private static int parsePropertyType(DataElement statementNode){
        int propertyType = CodeTokenPropertyType.parse((String)statementNode.getAttributes().get("propertyType"));
        // CodeTokenPropertyType.parse signals an unknown name with -1, which is turned into a
        // localized SerializationException naming the text that was read.
        if (propertyType == -1)        
        {
            String msg = LocaleResources.getInstance().getString("CodeTokenPropertyTypeInvalidType_Error_fmt");            
            msg = MessageFormat.format(msg, statementNode.getAttributes().get("propertyType"));
            throw new SerializationException(msg);            
        }
        return propertyType;
    }

    private CodeExpression readExpression(DataElement node, Model model, ArrayList commands) {
        CodeExpression expression = null;
        if (node != null) {

            String exprType = (String)node.getAttributes().get("type");
            // A node with no type attribute leaves the result null.
            if (exprType != null) {
                try
                {
                    // The type attribute holds a fully qualified class name, which is loaded and
                    // used as the key for the reader lookup.
                    Class type = Class.forName(exprType);
                    CodeExpressionReader serializer = SerializationRegistry.getCodeExpressionReader(type); 
                    if(serializer != null)
                    {
                        expression = serializer.readExpression(model, node, commands);
                        // A reader that returns null is only logged, not thrown, so readStatement
                        // then returns null.
                        if (expression == null) {
                            model.getLogger().traceError("XML parse error. Failed to create a CodeExpression for type: \"{0}\" while reading a CodeAttributeAssignmentStmt.", new Object[]{exprType});
                        }
                    }
                    else{
                    	String msg = LocaleResources.getInstance().getString("CodeExpressionReaderNotFound_Error_fmt");
                        // There is no cause text here, so an empty string fills the message's
                        // first slot and the type name fills its second.
                        msg = MessageFormat.format(msg, "", exprType);
                        throw new SerializationException(msg);
                    }
                }
                catch (ClassNotFoundException e) {
                    // A class name that cannot be loaded uses the same message, with the exception
                    // text in the first slot, and keeps the exception as the cause.
                    String msg = LocaleResources.getInstance().getString("CodeExpressionReaderNotFound_Error_fmt");
                    msg = MessageFormat.format(msg, e.getMessage(), exprType);
                    throw new SerializationException(msg, e);
                }
            }
        }

        return expression;
    }
}
