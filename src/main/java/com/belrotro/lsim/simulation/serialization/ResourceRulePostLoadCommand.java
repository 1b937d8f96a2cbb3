/*
 * Links a resource rule to a resource found by name in the model's element collection when execute
 * runs. A missing resource is still set, as null, and is reported through the model's logger.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceRule;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * Executes a post-load update of a ResourceRule,
 * connecting the rule to the associated resource.
 */
class ResourceRulePostLoadCommand extends PostLoadCommand
{
    private Model model;
    private ResourceRule resourceRule;
    private String resourceName;

    ResourceRulePostLoadCommand(Element element, DataElement xml, Model model, ResourceRule resourceRule, String resourceName)
    {
        super(element, xml);
        
        this.model = model;
        this.resourceRule = resourceRule;
        this.resourceName = resourceName;
        // A null name is replaced by the empty string, so find and the error message never receive
        // null.
        if (this.resourceName == null)
        {
            this.resourceName = "";
        }
    }

    @Override
    public void execute() throws NameAlreadyExistException
    {
        Resource resource =(Resource)this.model.getElements().find(this.resourceName);
        // The rule's resource is overwritten even when the lookup fails, so a rule whose name is
        // not found ends with a null resource.
        this.resourceRule.setResource(resource);
        
        if (resource == null)
        {
            this.model.getLogger().traceError("Failed to set the resource on a ResourceRule. Could not locate the resource in the model. Element: \"{0}\".", new Object[] { this.resourceName });
        }
    }
}
