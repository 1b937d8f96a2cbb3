package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to read and write expressions for <see cref="ResourceExpressionORGroup"/> objects.
 */
class ResourceExpressionORGroupSerializer implements ResourceExpressionWriter, ResourceExpressionReader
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
    	// The cast throws ClassCastException if the registry routes any other expression type
    	// here.
    	ResourceExpressionORGroup expr = (ResourceExpressionORGroup)resourceExpression; 

    	// The attribute object is shared with the caller and nested writers, so it is cleared
    	// before each use to drop attributes left over from earlier elements.
    	atts.clear();
    	// The concrete class name is written so the reader can pick its serializer with
    	// Class.forName and the registry.
    	atts.addAttribute("", "", "type", "CDATA", expr.getClass().getName());
    	writer.startElement("", "", "resourceExpressionORGroup", atts);    

        // Each member gets its own wrapper element, so read takes the first child of each wrapper
        // as the member expression and keeps member order.
        for (int i = 0; i < expr.size(); i++) {
        	writeResourceExpression(writer, model, "resourceExpression", expr.get(i), atts);
        }

        writer.endElement("", "", "resourceExpressionORGroup");
    }    
    /**
     * Writes one wrapper element around a member expression. An empty wrapper is still written
     * when no writer is registered, and the read side then fails on it.
     */
    private void writeResourceExpression(ContentHandler writer, Model model, String elementName, ResourceExpression resourceExpr, AttributesImpl atts) throws SAXException
    {        
    	atts.clear();
        writer.startElement("", "", elementName, atts);

        // The lookup uses the runtime class, so a subclass needs its own registry entry.
        ResourceExpressionWriter serializer = SerializationRegistry.getResourceExpressionWriter(resourceExpr.getClass());
        if (serializer != null) {
            // A null model goes to the nested writer, so nested writers must not depend on the
            // model.
            serializer.write(writer, null, resourceExpr, atts);
        }
        else
        {
            // A missing writer is logged rather than thrown, so saving goes on and produces a file
            // that cannot be read back.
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

    	// An empty group is returned when the group element has no children.
    	ResourceExpressionORGroup expr = new ResourceExpressionORGroup();
        // The node given is the group element itself.
        DataElement exprNode = node;
        if (exprNode != null)
        {  
            for (int i = 0; i < exprNode.getDataElements().size(); i++) 
            {   
                // Every child counts as a wrapper, whatever its name.
                DataElement childNode = (DataElement)exprNode.getDataElements().get(i);
                if (childNode != null) {
                    // Only the first child of the wrapper is read, and a wrapper with no children
                    // makes get(0) fail.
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
    private ResourceExpression readResourceExpression(Model model, DataElement domNode, ArrayList commands) {
    	// Returns null only for a null node; any other failure throws SerializationException.
    	ResourceExpression rsrcExpression = null;
        try {
            if (domNode != null) 
            {
                // A missing type attribute passes null to Class.forName, which throws
                // NullPointerException rather than going to the not-found path.
                Class type = Class.forName((String) domNode.getAttributes().get("type")); 
                ResourceExpressionReader serializer = SerializationRegistry.getResourceExpressionReader(type);

                if (serializer != null) 
                {
                    rsrcExpression = serializer.read(model, domNode, commands);

                    // A reader that returns null is treated as a failure instead of adding null to
                    // the group.
                    if (rsrcExpression == null) {
                        throwReaderError(domNode, serializer);
                    }
                }
                else {
                    // The type loaded, but nothing is registered for it.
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
    /**
     * Always throws; the message format takes the reader class as {0} and the type name as {1}.
     */
    private void throwReaderError(DataElement domNode, ResourceExpressionReader serializer){
        String msg = LocaleResources.getInstance().getString("ResourceExpressionReaderError_fmt");
         msg = MessageFormat.format(msg, 
                serializer.getClass().getName(),
                domNode.getAttributes().get("type"));                    

        throw new SerializationException(msg);
    }
    /**
     * Always throws; the format takes the type name as {0}.
     */
    private void throwReaderNotFound(DataElement domNode)
    {
        String msg = LocaleResources.getInstance().getString("ResourceExpressionReaderNotFound_Error_fmt");
        msg = MessageFormat.format(msg, domNode.getAttributes().get("type"));
        throw new SerializationException(msg);
    }
}
