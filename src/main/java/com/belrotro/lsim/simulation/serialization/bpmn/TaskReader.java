package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.MultiInstanceFlowCondition;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.core.StabilitySplitJunction;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

/**
 * A reader for a task tag.
 */
class TaskReader implements IElementReader {

	/**
	 * Creates the element required for the reader.
	 * 
	 * @param container is the container for the created element.
	 * @param name is the name to assign to the created element.
	 * @return the element requested, or null if the element cannot be created.
	 */	
	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		return new Task(container, name);
	}
	
	/**
	 * Read the task tag into the given element.
	 * 
	 * @param dataElement is the current data element being read.
	 * @param element is the target of the reading operation.
	 * @param args are the BPMN reader arguments.
	 */	
	public void readTask(DataElement dataElement, Element element, BPMNReaderArgs args) {
		element.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
		
		// Compensation tasks get marker 3 and skip the default setup below.
		boolean isCompensationTask = ReaderUtils.readAttributeAsBoolean(dataElement, "isForCompensation");
		if(isCompensationTask) {
			// Compensation activity marker
			((TaskCommon) element).setActivityMarker(3);
		}
		
		// With more than one outgoing flow, an OR split junction is inserted after the task so the
		// flows branch from it.
		if(hasMultipleOutgoing(dataElement)) {
			addOrSplitJunction(element);
		}
		
		if(!isCompensationTask) {
			if(!EventDefinitions.isDefaultSetupSkipped(dataElement)) {
				EventDefinitions.applyDefaultSetup(element);
			}
		}
		
		// Both loop kinds are read; if both are present, the multi-instance marker 2 overwrites
		// the standard loop marker 1.
		readStandardLoop(dataElement, element);
		readMultiInstanceLoop(dataElement, element);
		
		if(element != null) {
			// Default sequence flow handling waits for post-load, when the outgoing flows and
			// split junction exist.
			args.getCommands().add(new TaskDefaultSequenceFlowPostLoadCommand(element, dataElement));
		}
	}
	
	private boolean hasMultipleOutgoing(DataElement dataElement) {
		return dataElement.findList("outgoing").size() > 1;
	}
	
	private void addOrSplitJunction(Element activity) {
		try {
			ORSplitJunction orSplitJunction = new ORSplitJunction(activity.getContainer(), 
					ElementNaming.createSplitJunctionName(activity.getName()));
			
			// Marks the junction as infrastructure, added by the reader rather than by the model
			// itself.
			orSplitJunction.getAttributes().add(
					Attribute.create(activity.getModel(), "isInfrastructure", 1));
			
			SequenceFlow.create((Symbol)activity, orSplitJunction);
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
	}
	
	private void readStandardLoop(DataElement dataElement, Element element) {
		DataElement standardLoop = dataElement.find("standardLoopCharacteristics");
		if(standardLoop != null) {
			TaskCommon task = (TaskCommon) element;
			
			String loopMaximum = (String) standardLoop.getAttributes().get("loopMaximum");
			boolean testBefore = ReaderUtils.readAttributeAsBoolean(standardLoop, "testBefore");
			
			// Standard loop activity marker
			task.setActivityMarker(1);	
			// testBefore true maps to loop type 0, false maps to 1.
			task.getStandardLoopInfo().setType(testBefore ? 0 : 1);
			
			try {
				if(loopMaximum != null) {
					task.getStandardLoopInfo().getMaxLoopCountExpression().setExpression(loopMaximum);
				}
				
				DataElement loopCondition = standardLoop.find("loopCondition");
				if(loopCondition != null) {
					String condition = loopCondition.getContent();
					if(condition != null) {
						task.getStandardLoopInfo().getCondition().setExpression(condition.trim());
					} else {
						// A loopCondition tag with no text gets the numeric expression 0.0.
						task.getStandardLoopInfo().getCondition().setExpression(0.0);
					}
				}
			} catch (ScriptCompileException e) {
				throw new ReaderException("Failed to set the standard loop condition expression.", e);
			}
		}
	}
		
	private void readMultiInstanceLoop(DataElement dataElement, Element element) {
		DataElement multiInstanceLoop = dataElement.find("multiInstanceLoopCharacteristics");
		if(multiInstanceLoop != null) {
			TaskCommon task = (TaskCommon) element;
			
			boolean sequential = ReaderUtils.readAttributeAsBoolean(multiInstanceLoop, "isSequential");
			String behaviour = (String) multiInstanceLoop.getAttributes().get("behavior");	
			
			DataElement loopCardinality = multiInstanceLoop.find("loopCardinality");
						
			// Multi-instance loop activity marker
			task.setActivityMarker(2);	
			// isSequential true maps to ordering 1, parallel maps to 0.
			task.getMultiInstanceLoopInfo().setOrdering(sequential ? 1 : 0);
			
			try {
				// Condition and flow condition are set only when the loop tag or a loopCardinality child
				// has text content; loopCardinality's text, when present, replaces the tag's as the condition.
				if(multiInstanceLoop.getContent() != null || (loopCardinality != null && loopCardinality.getContent() != null)) {
					if(multiInstanceLoop.getContent() != null) {
						task.getMultiInstanceLoopInfo().getCondition().setExpression(multiInstanceLoop.getContent().trim());
					}
					
					if(loopCardinality != null && loopCardinality.getContent() != null) {
						task.getMultiInstanceLoopInfo().getCondition().setExpression(loopCardinality.getContent().trim());
					}
					
					task.getMultiInstanceLoopInfo().setFlowCondition(MultiInstanceFlowCondition.parse(behaviour));
				}
			} catch (ScriptCompileException e) {
				throw new ReaderException("Failed to set the standard loop condition expression.", e);
			}
		}
	}

	/**
	 * Called by the deserialization process to read the properties of the element.
	 *
	 * @param dataElement is the data element from which the values are read.
	 * @param element is the target of the load operation.
	 * @param args is a ReaderArgs class containing a list to which post 
	 * load commands can be passed.
	 */
	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		readTask(dataElement, element, (BPMNReaderArgs) args);
	}
	
	static final class TaskDefaultSequenceFlowPostLoadCommand extends ElementPostLoadCommand {
		
		TaskDefaultSequenceFlowPostLoadCommand(Element element, DataElement dataElement) {
			super(element, dataElement);
		}

		@Override
		SequenceFlows findOutgoingSequenceFlows() {
			// Returns null unless the task has exactly one outgoing flow, into the stability split
			// junction named for this task; then the junction's outgoing flows are used in its
			// place.
			SequenceFlows flows = null;
			
			TaskCommon task = (TaskCommon) this.element;
			
			SequenceFlow flow = task.getOutgoingSequenceFlows().size() == 1 ?
					task.getOutgoingSequenceFlows().elementAt(0) : null;
			
			if(flow != null && flow.getDestination() instanceof StabilitySplitJunction && 
					(flow.getDestination().getName().equals(ElementNaming.createSplitJunctionName(this.element.getName())))){
				flows = flow.getDestination().getOutgoingSequenceFlows();
			}
			
			return flows;
		}
	}
}
