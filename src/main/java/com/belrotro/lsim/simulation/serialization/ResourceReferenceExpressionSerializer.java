package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceCommitStrategy;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression2;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The ResourceReferenceExpressionSerializer class contains methods used to read and
 * write ResourceReferenceExpression objects to a repository.
 */
class ResourceReferenceExpressionSerializer extends ResourceReferenceExpressionSerializer2
{
	/**
	 * Writes out a ResourceReferenceExpression to an XML data file.
	 * @param contentHandler      The content handler associated with the repository.
	 * @param model				  The model to which the expression is associated.
	 * @param expression          The ResourceReferenceExpression object to write.
	 * @param a					  A temporary AttributesImpl object used to call the
	 * 							  content handler.
	 * @throws SAXException
	 */
	@Override
	public void write(ContentHandler contentHandler, Model model, ResourceExpression expression, AttributesImpl a) throws SAXException
	{
		// The cast means this writer accepts only ResourceReferenceExpression2 instances; any
		// other ResourceExpression throws ClassCastException.
		ResourceReferenceExpression2 resExpr = (ResourceReferenceExpression2) expression;
		// The passed attributes object is shared scratch space, so leftovers from the previous
		// caller are cleared first.
		a.clear();
		// The concrete class name is stored so a reader can pick the matching deserializer.
		a.addAttribute("", "", "type", "CDATA", resExpr.getClass().getName());
		a.addAttribute("", "", "name", "CDATA", resExpr.getName());
		a.addAttribute("", "", "commit", "CDATA", Boolean.toString(resExpr.isCommit()));
		a.addAttribute("", "", "commitStrategy", "CDATA", ResourceCommitStrategy.toString(resExpr.getCommitStrategy()));
		a.addAttribute("", "", "quantity", "CDATA", Integer.toString(resExpr.getQuantityRequested()));
		contentHandler.startElement("", "", "resourceReferenceExpression", a);
		contentHandler.endElement("", "", "resourceReferenceExpression");
	}

	/**
	 * Reads a ResourceReferenceExpression object from an XML data file and constructs
	 * the corresponding ResourceReferenceExpression.
	 * @param dataElement	The data element corresponding to the ResourceReferenceExpression.
	 * @param list			A list used to post process references that have not yet been resolved.
	 * @return				The newly constructed ResourceReferenceExpression object.
	 */
	@Override
	public ResourceExpression read(Model model, DataElement dataElement, ArrayList list)
	{
		String resourceName = (String) dataElement.getAttributes().get("name");
		// The quantity attribute must be present and numeric; otherwise parseInt throws
		// NumberFormatException.
		int quantity = Integer.parseInt((String) dataElement.getAttributes().get("quantity"));
		// A missing or unrecognised commit value reads as false, because Boolean.valueOf returns
		// false for anything but "true".
		boolean isCommit = Boolean.valueOf((String) dataElement.getAttributes().get("commit"));
    			ResourceReferenceExpression2 expr = null;
		String s = (String) dataElement.getAttributes().get("commitStrategy");
		// Files without a commitStrategy attribute take the constructor that carries the stored
		// commit flag.
		if (s != null)
		{
			int commitStrategy = ResourceCommitStrategy.parse(s);
			// Strategy 0 uses the constructor without an explicit commit flag.
			if(commitStrategy == 0)
				expr = new ResourceReferenceExpression2(resourceName, quantity);
			else
				expr = new ResourceReferenceExpression2(resourceName, quantity, isCommit);
		}
		else
			expr = new ResourceReferenceExpression2(resourceName, quantity, isCommit);
		// The commitStrategy value read here picks only the constructor and is not otherwise
		// applied to the expression.
		return expr;

	}
}
