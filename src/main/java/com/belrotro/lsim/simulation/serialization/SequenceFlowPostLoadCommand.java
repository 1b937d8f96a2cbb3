package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

import java.util.ArrayList;

/**
 * Creates a sequence flow once the elements of its container have been loaded. The source and
 * target are resolved by id, and SequenceFlow.create builds the flow between them. The command
 * then loads the flow's attributes, token-enter statements, default flag and condition from the
 * saved DataElement. It calls the model's getNextFlowId by reflection, and appends a further
 * command to the shared list when the flow names a parent.
 */
class SequenceFlowPostLoadCommand extends PostLoadCommand {

	private IElementContainer elementContainer;
	private String flowId;
	private String sourceId;
	private String targetId;
	/**
	 * The shared post-load list is passed to the statement and expression loaders, and it receives
	 * the parent command.
	 */
	private ArrayList postLoadCommands;

	SequenceFlowPostLoadCommand(Element element,
			IElementContainer elementContainer, String flowId, String sourceId,
			String targetId, DataElement dataElement, ArrayList postLoadCommands) {
		super(element, dataElement);
		this.flowId = flowId;
		this.elementContainer = elementContainer;
		this.sourceId = sourceId;
		this.targetId = targetId;
		this.postLoadCommands = postLoadCommands;
	}

	@Override
	public void execute() throws NameAlreadyExistException {
		// resolve source and target
		Symbol source = (Symbol) elementContainer.getElements().find(sourceId);
		Symbol target = (Symbol) elementContainer.getElements().find(targetId);

		// create the flow
		SequenceFlow flow = SequenceFlow.create(flowId, source, target);

		// load attributes
		String attributes = "element.sequenceFlow.attributes";
		// Attributes are loaded from "element.sequenceFlow.attributes" and then from
		// "element.attributes" into the same attribute set, so the second load is applied after
		// the first.
		ElementAttributesLoader.loadAttributes(dataElement.find(attributes),
				flow.getAttributes(), flow.getModel());
		String enterStatements = "element.sequenceFlow.tokenEnterStatements";

		StatementWriter.loadStatements(
				dataElement.find(enterStatements),
				elementContainer.getModel(), flow.getTokenEnterStatements(),
				this.postLoadCommands);

		String elementAttributes = "element.attributes";
		ElementAttributesLoader.loadAttributes(dataElement
				.find(elementAttributes), flow.getAttributes(),
				elementContainer.getModel());

		// is default ?
		loadIsDefault(flow);
		// condition
		loadConditionExpression(flow.getCondition(), this.postLoadCommands);

		// invoke getNextFlowId on the model via reflection
		MethodInvoker.invoke("getNextFlowId", Model.class,
				elementContainer.getModel(), new Object[] {},
				new Class[] {});

		// When a parent id is present, linking the flow to its parent is deferred to another
		// command added to the same list.
		String parentId = (String) dataElement.getAttributes().get("parent");
		if (parentId != null)
			this.postLoadCommands.add(new ParentSequenceFlowPostLoadCommand(
					flow, elementContainer, parentId, dataElement,
					this.postLoadCommands));

	}
	
    /**
     * The lookup path comes from the expression's own name. For an expression named cond, the path
     * is "element.sequenceFlow.cond".
     */
    private void loadConditionExpression(Expression expression, ArrayList executionLocation) {
    	String elementLocation="element.sequenceFlow."+expression.getName();
    	DataElement expressionDataElement=dataElement.find(elementLocation);
    	// With no saved data, the expression is left as the flow created it.
    	if(expressionDataElement!=null)
    		ExpressionSerializer.readExpression(expressionDataElement, expression, executionLocation);
    }

	/**
	 * Defaults to false when the sequenceFlow element or its isDefault attribute is missing.
	 * Boolean.valueOf also gives false for any text other than "true", ignoring case.
	 */
	private void loadIsDefault(SequenceFlow flow) {
		boolean isDef = false;
		DataElement de = dataElement.find("element.sequenceFlow");
		if (de != null) {
			String isDefStr = ((String) de.getAttributes().get("isDefault"));
			if (isDefStr != null) {
				isDef = Boolean.valueOf(isDefStr);
			}
		}
		// The flag is always set, so a missing attribute sets false.
		flow.isDefault(isDef);
	}
}
