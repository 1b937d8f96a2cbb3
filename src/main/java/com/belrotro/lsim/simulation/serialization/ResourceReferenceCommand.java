package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * After loading, adds the named resource to the members of a resource group, unless it is one
 * already. A name that does not lead to a resource is logged.
 */
class ResourceReferenceCommand extends PostLoadCommand {
	private String referenceName;

	ResourceReferenceCommand(Resource resource, DataElement dataElement, String referenceName) {
		super(resource, dataElement);
		this.referenceName = referenceName;
	}

	@Override
	public void execute() throws NameAlreadyExistException {
		// The element given at construction must be a Resource, or this cast throws.
		Resource group = (Resource) element;
		// The name is looked up across the whole model, not only in the group's container.
		Element found = group.getModel().getElements().find(referenceName);
		if (found instanceof Resource) {
			boolean member = false;
			// Members are compared by identity and the loop stops at the first match, so repeated
			// references add the resource only once.
			for (int i = 0; i < group.getElements().size() && !member; i++)
				member = group.getElements().getAt(i) == found;
			if (!member)
				group.getElements().add(found);
		} else {
			// Also reached when the name finds an element that is not a Resource.
			group.getModel().getLogger().traceError(group, "Could not add the resource \"{0}\" to the resource \"{1}\". The resource could not be found.", referenceName, group.getFullyQualifiedName());
		}
	}
}
