/*
 * Only the created type differs from ResourceReader; the inherited read fills the new
 * ResourceAdjustableQuantity from the same resource data as a plain resource.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ResourceAdjustableQuantity, stored like a resource.
 */
class ResourceAdjustableQuantityReader extends ResourceReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ResourceAdjustableQuantity(parent, name);
	}
}
