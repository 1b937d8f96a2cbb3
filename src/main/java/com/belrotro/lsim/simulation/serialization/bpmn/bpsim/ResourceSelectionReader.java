/*
 * Turns the BPSim resource Selection parameter into a task's resource rule. apply resolves the
 * target element, reads the value attribute of its ExpressionParameter child and parses it with
 * PAFResourceExpressionAdapter. assignResources then rebuilds a container resource named after the
 * task, fills it with every resource the expression names, and stores the expression on the rule.
 * collectResourceNames supplies those names by walking the expression tree. A target that is not a
 * task, or an ExpressionParameter carrying validFor, only produces a warning and leaves the model
 * unchanged.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.ResourceBinaryExpression;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionANDGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionGroup;
import com.belrotro.lsim.simulation.core.ResourceExpressionORGroup;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.ResourceRule;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions.PAFResourceExpressionAdapter;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ResourceSelectionReader extends ElementParameterReader {

	/**
	 * @see ParameterBinding#ParameterBinding(IReader, CodeExpressionProvider, DataElement, String, String)
	 */
	public ResourceSelectionReader(IReader reader, CodeExpressionProvider provider, DataElement dataElement, String elementName, String parameterName) {
		super(reader, provider, dataElement, elementName, parameterName);
	}

	/**
	 * @see com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ElementParameterReader#apply(Model)
	 */
	@Override
	public void apply(Model model) {
		Element element = model.getElements().find(this.getName2());
		// An empty sub-process is redirected to its embedded task and a call activity to its call
		// instance, so the rule lands on a TaskCommon where one exists.
		element = this.resolveTarget(element);
		if(element == null) {
			model.getLogger().traceError("The element referenced by the resource <Selection> parameter could not be located in the model. Element name: {0}", 
					new Object[] { this.getName2() });
			// A missing element is logged and skipped rather than thrown, so other parameters can
			// still be applied.
			return;
		}
		
		DataElement expressionParameter = this.getDataElement().find("ExpressionParameter");
		// With no ExpressionParameter child the parameter is silently ignored.
		if(expressionParameter != null) {
			// Any validFor attribute, whatever its value, makes the whole selection be skipped
			// with a warning.
			if(!expressionParameter.getAttributes().containsKey("validFor")) {
				ResourceExpression resourceExpression = PAFResourceExpressionAdapter.adapt((String)expressionParameter.getAttributes().get("value"));
				if(element instanceof TaskCommon) {
					try {
						this.assignResources(resourceExpression, (TaskCommon)element);
					} catch (NameAlreadyExistException e) {
						// Wrapped in the unchecked PAFReaderException, so apply declares no
						// checked exception.
						throw new PAFReaderException(e);
					}
				} else {
					element.getModel().getLogger().traceWarn(element, MessageFormat.format("The resource <Selection> parameter can only be applied to a Task and not to the \"{0}\" element.", element.getLoggableName()));
				}
			} else {
				element.getModel().getLogger().traceWarn(element, MessageFormat.format("L-SIM does not currently support the validFor attribute on the ExpressionParameter used for resource assignment. Element: \"<{0}>\".", element.getLoggableName()));
			}
		}
	}
	
	
	/**
	 * Identify the resources used in the resource expression and set them onto the Task.
	 * @param resourceExpression The resource expression that specifies the resources that need to be added to the task.
	 * @param task The task onto which the resource expression should be assigned.
	 */
	private void assignResources(ResourceExpression resourceExpression, TaskCommon task) throws NameAlreadyExistException {
		ResourceRule rule = task.getResourceRule();
		
		// Names arrive in tree order and duplicates are kept, so a resource used twice in the
		// expression is looked up twice.
		ArrayList resourceNames = new ArrayList();
		collectResourceNames(resourceExpression, resourceNames);
		
		Model model = task.getModel();
		String resourceContainerName = ElementNaming.createResourceContainerName(task.getName());
		
		Resource container = (Resource)model.getElements().find(resourceContainerName);
		// A container from an earlier application is removed first, so the task ends up with a
		// fresh container rather than one still holding the old members.
		if(container != null) {
			model.getElements().remove(container);
		}
		container = new Resource(model, resourceContainerName);
		
		rule.setResource(container);
		
		// A name that matches no element is logged and skipped; the container keeps only the
		// resources that were found.
		for(String resourceName : (ArrayList<String>)resourceNames) {
			Resource resource = (Resource)model.getElements().find(resourceName);
			if(resource != null) {
				container.getElements().add(resource);
			} else {
				model.getLogger().traceError("The resource used by the task could not be located in the model. Resource name: {0}, Task: {1}. Resource Expression: {2}", 
						new Object[] { resourceName, task.getLoggableName(), resourceExpression.toString()});
			}
		}
		// The full expression is stored even when some of its names were not found.
		rule.setResourceExpression(resourceExpression);
	}
	
	
	/**
	 * Recurse through the resource expression tree and collect the resource name used in the expression.
	 * @param expression The resource expression.
	 * @param resourceNames An out parameter that contains the resource names used in the expression.
	 */
	private void collectResourceNames(ResourceExpression expression, ArrayList resourceNames) {
		// Example: a binary node whose left side references A and whose right side is an OR group
		// of B and C yields the list A, B, C. Nodes of any other type add nothing.
		if(expression instanceof ResourceReferenceExpression) {
			resourceNames.add(((ResourceReferenceExpression)expression).getName());
		} else if(expression instanceof ResourceBinaryExpression) {
			ResourceBinaryExpression binaryExpression = (ResourceBinaryExpression)expression;
			this.collectResourceNames(binaryExpression.getLeft(), resourceNames);
			this.collectResourceNames(binaryExpression.getRight(), resourceNames);
		} else if(expression instanceof ResourceExpressionANDGroup || expression instanceof ResourceExpressionORGroup) {
			ResourceExpressionGroup expressionGroup = (ResourceExpressionGroup)expression;
			// Each member of an AND or OR group is visited by index, recursing into nested groups.
			for(int i = 0; i < expressionGroup.size(); i++) {
				this.collectResourceNames(expressionGroup.get(i), resourceNames);
			}
		}
	}
}
