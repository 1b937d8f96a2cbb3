/*
 * Resolves a resource by name in the model's element collection when execute runs, and hands it to
 * the stored property-reference expression. Construction only records the model, the name and the
 * expression.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeResourcePropertyRefExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * Executes a post-load update of a CodeResourcePropertyRefExpression,
 * connecting the expression to the associated resource.
 */
class ResourcePropertyRefPostLoadCommand extends PostLoadCommand
{
    private Model model;
    private String resourceName;
    private CodeResourcePropertyRefExpression propertyRef;

    ResourcePropertyRefPostLoadCommand(Element element, DataElement xml, Model model, String resourceName, CodeResourcePropertyRefExpression propertyRef)
    {
        super(element, xml);
        
        this.model = model;
        this.resourceName = resourceName;
        this.propertyRef = propertyRef;
    }

    @Override
    public void execute() throws NameAlreadyExistException
    {
        // The cast means a name that matches a non-Resource element throws ClassCastException.
        Resource resource =(Resource)this.model.getElements().find(this.resourceName);
        // The result is set before the null check. So when the name is not found, the expression's
        // earlier resource is overwritten with null, and the only further effect is the traced
        // error.
        this.propertyRef.setResource(resource);
        
        if (resource == null)
        {
            this.model.getLogger().traceError("Failed to set the resource to a CodeResourcePropertyRefExpression. Could not locate the resource named \"{0}\" in the model.", new Object[] { this.resourceName });
        }
    }
}
