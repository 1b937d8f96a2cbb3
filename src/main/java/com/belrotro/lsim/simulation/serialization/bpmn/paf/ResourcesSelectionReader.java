/*
 * Builds a task's resource rule from a selection element. The rule gets a new container Resource
 * named after the task and an AND or OR expression group with one quantity expression per
 * referenced resource id. Each selector's first child is read by QuantityReader, which registers
 * its quantity values as scenario parameters bound to that selector's expression. The referenced
 * resources join the container only in a post-load command, which looks the collected ids up by
 * name in the model.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceExpressionANDGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.core.ResourceReferenceDyamicQtyExpression;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;

class ResourcesSelectionReader implements IReader 
{
	/**
	 * Reads the selection information applicable to a task.
	 * @param selectorElement The selection information found in the XML
	 * @param element The element that the selection is applicable to
	 * @param args Reader args.
	 */
	public void readSelection(DataElement selectorElement, Element element, BPMNReaderArgs args)
	{
		// The element must be a Task; any other Element fails this cast.
		Task task = (Task)element;
		// The group is the first child of the selection element's first child, so both levels need
		// at least one child; its name picks the group type and its children are the selectors.
		DataElement selectorsGroup = (DataElement)((DataElement)selectorElement.getDataElements().get(0)).getDataElements().get(0);
		String groupName = selectorsGroup.getName();
		ArrayList selectors = selectorsGroup.getDataElements();
		
		ResourceExpressionGroup resourceExpessionGrp = createGroup(groupName);
		DataElement selector = null;
		try {
		    // NameAlreadyExistException from creating the container Resource is rethrown wrapped
		    // in PAFReaderException.
		    Resource newResource = new Resource(task.getModel(), ElementNaming.createResourceContainerName(task.getName()));
		    String id;
		    HashSet ids = new HashSet();
		    for (int i=0; i<selectors.size(); i++) {
		        selector = (DataElement)selectors.get(i);
		        id = (String)selector.getAttributes().get("elementRef");
		        // A selector without an elementRef attribute is skipped entirely: it gets no
		        // expression and no quantity is read for it.
		        if (id != null) {
		            ResourceReferenceDyamicQtyExpression codeExpression = new ResourceReferenceDyamicQtyExpression(element.getModel(), id);
		            resourceExpessionGrp.add(codeExpression);
		        
		            QuantityReader qtyReader = new QuantityReader(codeExpression);
		            // Only the selector's first child is read as its quantity element.
		            qtyReader.readParameters((DataElement)selector.getDataElements().get(0), element, args);
		            // The set keeps each id once, so two selectors naming the same resource add
		            // two expressions but only one lookup in the post-load command.
		            if (ids.contains(id) == false) {
		                ids.add(id);
		            }
		        }
		    }
		    // The command runs at the end of the load, so resources declared after this task can
		    // still be found by name.
		    args.getCommands().add(new ResourceSelectionPostLoadCommand(element, selectorElement, newResource, ids));
		    task.getResourceRule().setResource(newResource);
		    task.getResourceRule().setResourceExpression(resourceExpessionGrp);
		}
		catch (NameAlreadyExistException e) {
		    throw new PAFReaderException(e);
		}
	}

    /**
     * Creates the expression group for the given group element name.
     * @param groupName
     */
    private ResourceExpressionGroup createGroup(String groupName) {
        ResourceExpressionGroup resourceExpessionGrp = null;
		// Both names are compared ignoring case.
		if (groupName.equalsIgnoreCase("ResourceANDGroup"))
			resourceExpessionGrp = new ResourceExpressionANDGroup();
		else if (groupName.equalsIgnoreCase("ResourceORGroup"))
			resourceExpessionGrp = new ResourceExpressionORGroup();
        return resourceExpessionGrp;
    }

	@Override
	public void read(DataElement pafParamsElement, Element element, ReaderArgs args) 
	{
		readSelection(pafParamsElement, element, (BPMNReaderArgs)args);
	}
	
	/**
	 * Command that is executed at the end of the load to add the referenced
	 * resources to the resource container.
	 */
	private static class ResourceSelectionPostLoadCommand extends PostLoadCommand
	{
	    private Resource resource;
	    private HashSet elementNames;
	    
	    ResourceSelectionPostLoadCommand(Element elem, DataElement paramElem, Resource resource, HashSet elemNamesForResources)
	    {
	        super(elem, paramElem );
	        this.resource = resource;
	        this.elementNames = elemNamesForResources;
	    }

		@Override
		public void execute() throws NameAlreadyExistException 
		{
			Resource resourceElem;
			// Each collected id is looked up among the model's elements. An id with no match is
			// skipped silently, and a match must be a Resource or the cast fails.
			for (String elemName : (HashSet<String>)elementNames) {
			    resourceElem = (Resource)resource.getModel().getElements().find(elemName);
			    if (resourceElem != null && resource != null) {
			        resource.getElements().add(resourceElem);
			    }
			}
		}
	}
	
	/**
	 * Reads quantity parameters for a resource reference.
	 */
	private static class QuantityReader extends ParameterReader 
	{
	    private ResourceReferenceDyamicQtyExpression codeExpression;
	    
	    QuantityReader(ResourceReferenceDyamicQtyExpression codeExpression) {
	        super();
	        this.codeExpression = codeExpression;
	    }
	    
		/**
		 * Reads a quantity parameter
		 * @param qtyElement Quantity parameter value
		 * @param element The element to apply the quantity to.
		 * @param args Reader args.
		 */
		@Override
		public void readParameters(DataElement qtyElement, Element element, BPMNReaderArgs args)
		{
			// Each quantity value becomes a QuantityParameter bound to the selector's expression
			// and is added to the current scenario; no validFor or result-request handling applies
			// here.
			if (qtyElement.getDataElements().size() > 0) {
				DataElement qtyParameter;
			    for (int i=0; i<qtyElement.getDataElements().size(); i++) {
			    	qtyParameter = (DataElement)qtyElement.getDataElements().get(i);
			    	ExpressionReader reader = ReaderRegistry.getExpressionReader(qtyParameter.getName());
					if (reader != null) {
						QuantityParameter newQtyParam = new QuantityParameter(this, reader, qtyParameter, element.getFullyQualifiedName(), this.codeExpression);
						args.getCurrentScenario().getPAFParameters().add(newQtyParam);			
					}
					else {
					    element.getModel().getLogger().traceError(element, MessageFormat.format("The QuantityReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", qtyParameter.getName(), element.getFullyQualifiedName())) ;
					}
			    }
			}
		}

		@Override
		public void read(DataElement pafParamsElement, Element element, ReaderArgs args) 
		{
			readParameters(pafParamsElement, element, (BPMNReaderArgs)args);
		}
	}
}
