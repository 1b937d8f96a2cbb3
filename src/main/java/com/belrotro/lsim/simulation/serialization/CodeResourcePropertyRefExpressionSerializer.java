package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyRefExpression;
import com.belrotro.lsim.simulation.core.CodeResourcePropertyType;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to read and write code resource property reference expressions
 * i.e. <see cref="CodeResourcePropertyRefExpression"/> objects.
 */
class CodeResourcePropertyRefExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{   
    /**
     * Serializes a code expression.
     * 
     * @param writer the xml writer
     * @param model the owning model
     * @param codeExpression the expression to serialize
     */
    @Override
    public void write(ContentHandler writer, Model model, CodeExpression codeExpression, AttributesImpl atts) throws SAXException {
    	CodeResourcePropertyRefExpression resourcePropertyRef = (CodeResourcePropertyRefExpression)codeExpression; 
        atts.clear();        
        atts.addAttribute("", "", "type", "CDATA", codeExpression.getClass().getName());
        // The resource is stored by fully qualified name so the reader can find it again after the
        // model is loaded; a null resource throws here.
        atts.addAttribute("", "", "resource", "CDATA", resourcePropertyRef.getResource().getFullyQualifiedName());        
        atts.addAttribute("", "", "propertyType", "CDATA", CodeResourcePropertyType.toString(resourcePropertyRef.getPropertyType()));
        writer.startElement("", "", "codeResourcePropertyRefExpression", atts);
        writer.endElement("", "", "codeResourcePropertyRefExpression");
    }

    /**
     * Reads an expression from the given node.
     * 
     * @param model the owning model
     * @param exprNode the reader node from which to read the expression
     * @return the loaded expression
     */
    @Override
    public CodeExpression readExpression(Model model, DataElement exprNode, ArrayList commands) {
        // Resolving the resource is deferred because it may not be loaded yet when this expression
        // is read.
        String qualifiedResourceName = (String)exprNode.getAttributes().get("resource");            
        int propertyType = parsePropertyType(exprNode);

        // The expression starts with a null resource and stays unusable until the queued commands
        // run.
        CodeResourcePropertyRefExpression expr = new CodeResourcePropertyRefExpression(null, propertyType);
        // The resource is set later by the queued command.
        ResourcePropertyRefPostLoadCommand command = 
        		new ResourcePropertyRefPostLoadCommand(null, exprNode, model, qualifiedResourceName, expr);
        // The caller must run the command list after loading, or the resource is never set.
        commands.add(command);

        return expr;
    }
    
    private static int parsePropertyType(DataElement exprNode){
        int propertyType = CodeResourcePropertyType.parse((String)exprNode.getAttributes().get("propertyType"));
        // Unknown property type text parses to -1 and is rejected.
        if (propertyType == -1)
        {
            String msg = LocaleResources.getInstance().getString("CodeResourcePropertyTypeInvalidType_Error_fmt");
            msg = MessageFormat.format(msg, exprNode.getAttributes().get("propertyType"));
            throw new SerializationException(msg);            
        }
        return propertyType;
    }  
}
