/*
 * Rebuilds a Resource from a loaded data tree. create makes the empty element under its parent,
 * then read fills priority, quantity, maximum, minimum and token capacity from the nested resource
 * node. Named references become ResourceReferenceCommand entries in the shared command list
 * instead of direct links. Child elements are read recursively from the elements node, and the
 * schedule is read last.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

class ResourceReader extends ElementReader
{
	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException
	{
		return new Resource(parent, name);
	}

	Process process = null;

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		Resource resource = (Resource) element;
		DataElement resourceData = dataElement.find("resource");
		// Each of these five attributes must be present and hold an integer string; a missing one
		// reaches Integer.parseInt as null and throws NumberFormatException.
		resource.setPriority(Integer.parseInt((String) resourceData.getAttributes().get("priority")));
		resource.setQuantity(Integer.parseInt((String) resourceData.getAttributes().get("quantity")));
		resource.setMaximum(Integer.parseInt((String) resourceData.getAttributes().get("maximum")));
		resource.setMinimum(Integer.parseInt((String) resourceData.getAttributes().get("minimum")));
		resource.getTokenCollection().setCapacity(Integer.parseInt((String) resourceData.getAttributes().get("tokenCollectionCapacity")));
		readReferences(resourceData, element, args);
		readChildElements(resourceData.find("elements"), resource, args);
		resource.setSchedule(ScheduleSerializer.read(element.getModel(), resourceData.find("schedule"), args.getCommands()));
	}

	/**
	 * Queues one ResourceReferenceCommand for each child of the references node, in order, keyed
	 * by that child's name attribute; with no references node nothing is queued.
	 */
	void readReferences(DataElement dataElement, Element element, ReaderArgs args)
	{
		super.read(dataElement, element, args);
		Resource resource = (Resource) element;
		DataElement references = dataElement.find("references");
		if (references != null)
			for (int i = 0; i < references.getDataElements().size(); i++)
			{
				DataElement referenceData = (DataElement) references.getDataElements().get(i);
				args.getCommands().add(new ResourceReferenceCommand(resource, dataElement, (String) referenceData.getAttributes().get("name")));
			}
	}

}
