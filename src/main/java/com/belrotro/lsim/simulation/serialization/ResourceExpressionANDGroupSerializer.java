package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionANDGroup;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to read and write <see cref="ResourceExpressionANDGroup"/> objects.
 */
class ResourceExpressionANDGroupSerializer implements ResourceExpressionWriter, ResourceExpressionReader
{    
    /**
     * Serializes a resource expression.
     * 
     * @param writer the xml writer
     * @param model the owning model
     * @param resourceExpression the resource expression to serialize
     */
    @Override
    public void write(ContentHandler writer, Model model, ResourceExpression resourceExpression, AttributesImpl atts) throws SAXException {

    	// Same layout as the OR group apart from the element name, so the two must be changed
    	// together.
    	ResourceExpressionANDGroup expr = (ResourceExpressionANDGroup)resourceExpression; 
    	atts.clear();
        atts.addAttribute("", "", "type", "CDATA", expr.getClass().getName());
        writer.startElement("", "", "resourceExpressionANDGroup", atts);    

        for (int i = 0; i < expr.size(); i++) {
        	// One wrapper per member, in order; read takes each wrapper's first child.
        	writeResourceExpression(writer, model, "resourceExpression", expr.get(i), atts);
        }

        writer.endElement("", "", "resourceExpressionANDGroup");
    }    
    private void writeResourceExpression(ContentHandler writer, Model model, String elementName, ResourceExpression resourceExpr, AttributesImpl atts) throws SAXException {
    	atts.clear();    	
        writer.startElement("", "", elementName, atts);

        ResourceExpressionWriter serializer = SerializationRegistry.getResourceExpressionWriter(resourceExpr.getClass());
        if (serializer != null) {
            serializer.write(writer, null, resourceExpr, atts);
        }
        else {
            // Logged, not thrown: an empty wrapper is written and reading it back fails.
            model.getLogger().traceError("XML serialize error. Could not locate a IResourceExpressionWriter for the expression type \"{0}\"", new Object[]{resourceExpr.getClass().getName()});
        }        
        writer.endElement("", "", elementName);
    }    
    
    
    /**
     * Read a resource expression from xml.
     * 
     * @param model the owning model
     * @param node the reader node from which to read the expression
     * @param commands command list
     * @return the read resource expression
     */
    @Override
    public ResourceExpression read(Model model, DataElement node, ArrayList commands) {

    	ResourceExpressionANDGroup expr = new ResourceExpressionANDGroup();
        // A group element with no children gives an empty AND group.
        DataElement exprNode = node;
        if (exprNode != null)
        {            
            for (int i = 0; i < exprNode.getDataElements().size(); i++) 
            {
                DataElement childNode = (DataElement)exprNode.getDataElements().get(i);
                if (childNode != null) {
                    // A wrapper with no child makes get(0) fail.
                    ResourceExpression rsrcExpression = readResourceExpression(model, (DataElement)childNode.getDataElements().get(0), commands);
                    expr.add(rsrcExpression);
                }
            }
        }

        return expr;
    }
    
    /**
     * Read an resource expression from the given node.
     * @param model the owning model
     * @param domNode the node holding the expression
     * @param commands command list
     * @return the read resource expression, or null when the node is null
     */
    private ResourceExpression readResourceExpression(Model model, DataElement domNode, ArrayList commands)
    {
    	ResourceExpression rsrcExpression = null;
        try {
            if (domNode != null) 
            {
                // A missing type attribute makes Class.forName throw NullPointerException.
                Class type = Class.forName((String) domNode.getAttributes().get("type")); 
                ResourceExpressionReader serializer = SerializationRegistry.getResourceExpressionReader(type);

                if (serializer != null) 
                {
                    rsrcExpression = serializer.read(model, domNode, commands);

                    // A null from the nested reader is turned into an exception.
                    if (rsrcExpression == null) {
                        throwReaderError(domNode, serializer);
                    }
                }
                else {
                    throwReaderNotFound(domNode);
                }
            }
        }
        catch(ClassNotFoundException ex) {
            // The type name read from xml does not name a loadable class.
            throwReaderNotFound(domNode);
        }

        return rsrcExpression;
    }
    private void throwReaderError(DataElement domNode, ResourceExpressionReader serializer){
        String msg = LocaleResources.getInstance().getString("ResourceExpressionReaderError_fmt");
         msg = MessageFormat.format(msg, 
                serializer.getClass().getName(),
                domNode.getAttributes().get("type"));                    

        throw new SerializationException(msg);
    }
    private void throwReaderNotFound(DataElement domNode){
        String msg = LocaleResources.getInstance().getString("ResourceExpressionReaderNotFound_Error_fmt");
        msg = MessageFormat.format(msg, domNode.getAttributes().get("type"));
        throw new SerializationException(msg);
    }
}
