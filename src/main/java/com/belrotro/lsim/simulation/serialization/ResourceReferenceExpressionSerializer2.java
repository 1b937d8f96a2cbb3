/*
 * Converts a resource reference expression to and from one empty element whose attributes hold the
 * class name, resource name, commit flag and requested quantity. read takes back the name,
 * quantity and commit attributes that write stores.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
	 * A class used to read and write resource reference expressions.
	 */
	class ResourceReferenceExpressionSerializer2 implements ResourceExpressionWriter, ResourceExpressionReader
	{
		
    	@Override
    	public void write(ContentHandler writer, Model model, ResourceExpression resourceExpression, AttributesImpl atts) throws SAXException
    	{        	
    		ResourceReferenceExpression rsrcName = (ResourceReferenceExpression)resourceExpression; 
			// The caller's attribute set is cleared so that only this element's four attributes
			// are written.
			atts.clear();
    	    atts.addAttribute("", "", "type", "CDATA", rsrcName.getClass().getName());
    	    atts.addAttribute("", "", "name", "CDATA", rsrcName.getName());
    	    atts.addAttribute("", "", "commit", "CDATA", Boolean.toString(rsrcName.isCommit()));
    	    atts.addAttribute("", "", "quantity", "CDATA", Integer.toString(rsrcName.getQuantityRequested()));
    	     
    	    writer.startElement("", "", "resourceReferenceExpression", atts);
    	    writer.endElement("", "", "resourceReferenceExpression");
    	}
    	
    	@Override
    	public ResourceExpression read(Model model, DataElement node, ArrayList commands) 
    	{        
    	    String name = (String) node.getAttributes().get("name");  
    	    String quantityValue = (String) node.getAttributes().get("quantity");
    	    String isCommitValue = (String) node.getAttributes().get("commit");

    	    // Integer.parseInt throws NumberFormatException when quantity is missing or not a
    	    // whole number, for example 2.5; a written value such as 3 parses back to 3.
    	    int quantityRequested = Integer.parseInt(quantityValue);
    	    // Boolean.valueOf gives true only for the text true in any letter case, so a missing
    	    // value or one such as yes reads as false.
    	    boolean commit = Boolean.valueOf(isCommitValue);
    	      
    	    return new ResourceReferenceExpression(name, quantityRequested, commit);
    	}    
	
	}
