/*
 * Builds a task's resource rule from a selection element. The name of the selection element's
 * first grandchild picks AND or OR matching. Each of that grandchild's children that carries an
 * elementRef becomes a dynamic-quantity expression in the group. The referenced resources are
 * looked up by name only after loading, so their names are collected and a post-load command adds
 * the ones it finds to a container resource. Quantities are not evaluated here: QuantityReader
 * registers a ResourceQuantityReader on the scenario's PAF parameters for each quantity child.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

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
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.ParameterReader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class ResourcesSelectionReader implements IReader {

	/*
	 * The collection of potential resources is wrapped within a container 
	 * resource and that container is assigned to the Task's resource rule.
	 */
	public void readSelection(DataElement selectionElement,
			Element taskOrBatchActivity, BPMNReaderArgs args) {
		// The target must be a Task; a batch activity is accepted only if it is one.
		Task task = (Task)taskOrBatchActivity;
		
		// Both get(0) calls expect the selection and its group element to have at least one child.
		DataElement groupElement = (DataElement)selectionElement.getDataElements().get(0);
		DataElement potentialResourcesContainer = (DataElement)groupElement.getDataElements().get(0);
		
		String expressionGroupKey = potentialResourcesContainer.getName();
		ArrayList children = potentialResourcesContainer.getDataElements();
		ResourceExpressionGroup expressionGroup = createGroup(expressionGroupKey);
		Resource distinctOrRearrangedResource = null;
		try {
			// The container's name is derived from the task's name; a name clash raises
			// NameAlreadyExistException, which is rethrown below as PAFReaderException.
			Resource contResource = new Resource(task.getModel(), ElementNaming.createResourceContainerName(task.getName()));
			HashSet potentialResourceReferences = new HashSet();
			for (int i = 0; i < children.size(); i++){
				DataElement refElement = (DataElement)children.get(i);
				// Children without an elementRef attribute add no expression and no reference.
				String refName = (String)refElement.getAttributes().get("elementRef");
				if (refName != null){
					
					ResourceReferenceDyamicQtyExpression expr =
						new ResourceReferenceDyamicQtyExpression(taskOrBatchActivity.getModel(), refName);
					expressionGroup.add(expr);
					
					// read the quantity
					DataElement quantityElement = (DataElement)refElement.getDataElements().get(0);
					new QuantityReader(expr).readProperty(quantityElement, taskOrBatchActivity, args);
					
					// The set drops duplicates, so a resource referenced twice gets two
					// expressions but is added to the container only once.
					if (!potentialResourceReferences.contains(refName))
						potentialResourceReferences.add(refName);
				}
			}
			// Resolution is deferred because a referenced resource may not be in the model yet
			// while this element is read.
			args.getCommands().add(new ResourceSelectionPostLoadCommand(taskOrBatchActivity, selectionElement, 
					contResource, potentialResourceReferences));
			task.getResourceRule().setResource(contResource);
			task.getResourceRule().setResourceExpression(expressionGroup);
		} catch (NameAlreadyExistException e) {
			throw new PAFReaderException(e);
		}
	}

	/**
	 * Matching ignores case ("resourceandgroup" gives an AND group); any other name returns null.
	 */
	private ResourceExpressionGroup createGroup(String targetName) {
		ResourceExpressionGroup grp = null;
		if (targetName.equalsIgnoreCase("ResourceANDGroup")){
			grp = new ResourceExpressionANDGroup();
		}
		else if (targetName.equalsIgnoreCase("ResourceORGroup")){
			grp = new ResourceExpressionORGroup();
		}
		return grp;
	}

	/**
	 * Runs after loading to fill the container resource with the resources whose names were
	 * collected during reading.
	 */
	private static class ResourceSelectionPostLoadCommand extends PostLoadCommand{
		private Resource resource;
		private HashSet elementRefs;
		ResourceSelectionPostLoadCommand(
				Element element, 
				DataElement dataElement, 
				Resource resource, 
				HashSet refs){
			super(element, dataElement);
			this.resource = resource;
			this.elementRefs = refs;
		}
		@Override
		public void execute() throws NameAlreadyExistException{
			Iterator it = this.elementRefs.iterator();
			while(it.hasNext()){
				String refName = (String)it.next();
				// A name the model cannot find is skipped, so the container holds only the
				// references that resolve.
				Resource resource = (Resource)this.resource.getModel().getElements().find(refName);
				if ((resource != null) && (this.resource != null)){
					this.resource.getElements().add(resource);
				}
			}
		}
	}
	/**
	 * Registers a ResourceQuantityReader bound to one reference expression for each child of a
	 * quantity element, so the quantity is set on that expression when the PAF parameters are
	 * applied.
	 */
	private static class QuantityReader extends ParameterReader{
		
		private ResourceReferenceDyamicQtyExpression expr;

		QuantityReader(ResourceReferenceDyamicQtyExpression expr){
			this.expr = expr;
		}
		@Override
		public void readProperty(DataElement element, 
				Element taskOrBatchActivity, 
				BPMNReaderArgs args){
			if (element.getDataElements().size() > 0){
				for (int i = 0; i < element.getDataElements().size(); i++){
					DataElement quantityElement = 
						(DataElement)element.getDataElements().get(i);
					CodeExpressionProvider provider = 
						ParameterReaderRegistry.getDistributionReader(quantityElement.getName());
					if (provider != null){
						args.getCurrentScenario().getPAFParameters().addReader(new ResourceQuantityReader(
								this, provider, quantityElement, taskOrBatchActivity.getFullyQualifiedName(), 
								this.expr));
					}
					else{
		        		// Unlike the other readers, the message names the element by its fully
		        		// qualified name rather than its loggable name.
		        		taskOrBatchActivity.getModel().getLogger().traceError(taskOrBatchActivity, 
		        				MessageFormat.format("The QuantityReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.",
		       		  			quantityElement.getName(), taskOrBatchActivity.getFullyQualifiedName()));
					}
				}
			}
		}
		@Override
		public void read(DataElement element, Element targetElement, ReaderArgs readerArgs) {
			readProperty(element, targetElement, (BPMNReaderArgs)readerArgs);
			
		}
		
		
	}
	@Override
	public void read(DataElement element, Element targetElement, ReaderArgs readerArgs) {
		readSelection(element, targetElement, (BPMNReaderArgs)readerArgs);
	}
}
