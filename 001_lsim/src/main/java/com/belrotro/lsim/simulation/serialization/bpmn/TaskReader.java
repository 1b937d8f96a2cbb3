/*
 * Turns a BPMN task data element into a Task: create builds the empty Task in its container, and
 * read (through readElement) copies the friendly name, sets the activity marker, adds an
 * infrastructure OR split junction when the task has several outgoing flows, and reads the
 * standard and multi-instance loop settings. Each step mutates the same target, cast to
 * TaskCommon. Default sequence flows are not resolved here; a
 * TaskDefaultSequenceFlowPostLoadCommand is queued on the reader args and runs after the whole
 * model has loaded, when the task's outgoing flows exist.
 */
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

class TaskReader implements IElementReader {

	public Element create(IElementContainer container, String modelName)
			throws NameAlreadyExistException {
		Task task = new Task(container, modelName); 
		return task;
	}
	
	/**
	 * The marker steps run in this order, so a later one overwrites an earlier one: compensation
	 * sets 3, a standard loop sets 1 and a multi-instance loop sets 2. A task that carries both
	 * loop kinds ends with marker 2.
	 */
	public void readElement(DataElement source, Element target, BPMNReaderArgs args) {
		target.setFriendlyName(ElementNaming.getFriendlyName(source));

		boolean hasCompensationAttribute = ReaderUtils.readAttributeAsBoolean(source, "isForCompensation");
		if(hasCompensationAttribute){
			// compensation marker
			((TaskCommon) target).setActivityMarker(3);
		}
		if (hasMultipleOutgoing(source)) {
			addOrSplitJunction(target);
		}
		if(!ElementUtils.isPlaceholder(source)){
			ElementUtils.markPlaceholder(target);
		}
		
		readStandardLoop(source, target);
		readMultiInstanceLoop(source, target);
		
		// postload commands that apply to all tasks
		if(target != null){
			args.getCommands().add(new TaskDefaultSequenceFlowPostLoadCommand(target, source));
		}
	}
	
	/**
	 * Counts the outgoing child elements of the source; for example two outgoing references give
	 * true, while one or none give false.
	 */
	private boolean hasMultipleOutgoing(DataElement source) {
		return source.findList("outgoing").size() > 1;
	}
	
	/**
	 * The junction is created in the task's own container with the name ElementNaming derives from
	 * the task name, flagged with isInfrastructure = 1, and linked by a new sequence flow from the
	 * task. A name clash is rethrown unchecked as ReaderException.
	 */
	private void addOrSplitJunction(Element target) {
		try {
			ORSplitJunction orSplitJunction = new ORSplitJunction(target.getContainer(), ElementNaming.getJunctionName(target.getName()));
			orSplitJunction.getAttributes().add(Attribute.create(target.getModel(), "isInfrastructure", 1));
			SequenceFlow.create((Symbol) target, orSplitJunction);
		} catch (NameAlreadyExistException e) {
			throw new ReaderException(e);
		}
	}
	
	/**
	 * Does nothing when there is no standardLoopCharacteristics child. Otherwise the loopMaximum
	 * attribute, when present, becomes the maximum loop count expression, and a loopCondition
	 * child sets the condition from its trimmed text; a loopCondition with no text gets the
	 * constant 0.0.
	 */
	private void readStandardLoop(DataElement source, Element target){
		DataElement standardLoopCharacteristics = source.find("standardLoopCharacteristics");
		
		if(standardLoopCharacteristics != null){
			
			TaskCommon task = (TaskCommon)target;
			
			String loopMaximum = (String)standardLoopCharacteristics.getAttributes().get("loopMaximum");
			boolean isTestBefore = ReaderUtils.readAttributeAsBoolean(standardLoopCharacteristics, "testBefore");
			
			// standard loop marker
			task.setActivityMarker(1);
			// 0: condition tested before each pass, 1: tested after
			task.getStandardLoopInfo().setType(isTestBefore ? 0 : 1);
			
			// Script compile failures from either expression are wrapped in the unchecked
			// ReaderException, so a bad expression aborts reading this element.
			try {
				if(loopMaximum != null){
					task.getStandardLoopInfo().getMaxLoopCountExpression().setExpression(loopMaximum);
				}
				DataElement loopCondition = standardLoopCharacteristics.find("loopCondition");
				
				if(loopCondition != null){
					String condition = loopCondition.getContent();
					if(condition != null){
						task.getStandardLoopInfo().getCondition().setExpression(condition.trim());
					}
					else{
						task.getStandardLoopInfo().getCondition().setExpression(0.0);
					}
				}
			} catch (ScriptCompileException e) {
				throw new ReaderException("Failed to set the standard loop condition expression.", e);
			}			
		}
	}

	/**
	 * Marker and ordering are set whenever multiInstanceLoopCharacteristics exists, but the
	 * condition and the flow condition are read only when that element has text content.
	 */
	private void readMultiInstanceLoop(DataElement source, Element target){
		DataElement multiInstanceLoopCharacteristics = source.find("multiInstanceLoopCharacteristics");
		
		if(multiInstanceLoopCharacteristics != null){
			
			TaskCommon task = (TaskCommon)target;
			
			boolean isSequential = ReaderUtils.readAttributeAsBoolean(multiInstanceLoopCharacteristics, "isSequential");
			String behavior = (String)multiInstanceLoopCharacteristics.getAttributes().get("behavior");
			DataElement loopCardinality = multiInstanceLoopCharacteristics.find("loopCardinality");
			
			// multi-instance loop marker
			task.setActivityMarker(2);
			// 1: sequential, 0: parallel
			task.getMultiInstanceLoopInfo().setOrdering(isSequential ? 1 : 0);
			
			try {
				// The condition is first set from the element's own trimmed text and then replaced
				// by the loopCardinality text when that child exists, so loopCardinality wins. The
				// behavior attribute is parsed into the flow condition only in this branch.
				if(multiInstanceLoopCharacteristics.getContent() != null){
					task.getMultiInstanceLoopInfo().getCondition().setExpression(multiInstanceLoopCharacteristics.getContent().trim());
				
					if(loopCardinality != null){
						task.getMultiInstanceLoopInfo().getCondition().setExpression(loopCardinality.getContent().trim());
					}
				
					task.getMultiInstanceLoopInfo().setFlowCondition(MultiInstanceFlowCondition.parse(behavior));
				}
			}
			catch (ScriptCompileException e) {
				throw new ReaderException("Failed to set the standard loop condition expression.", e);
			}			
		}
	}

	/**
	 * The args must be BPMNReaderArgs; the cast throws ClassCastException for any other
	 * ReaderArgs.
	 */
	public void read(DataElement source, Element target, ReaderArgs args){
		readElement(source, target, (BPMNReaderArgs)args);
	}
	
	/**
	 * Post-load command that lets the shared sequence-flow logic look past the task's own
	 * junction.
	 */
	static final class TaskDefaultSequenceFlowPostLoadCommand extends SequenceFlowPostLoadCommand{
		
		TaskDefaultSequenceFlowPostLoadCommand(Element element, DataElement source) {
			super(element, source);
		}
		
		/**
		 * Returns null unless the task has exactly one outgoing flow and its destination is a
		 * StabilitySplitJunction named as ElementNaming names this task's junction. In that case
		 * the junction's outgoing flows are returned instead of the task's, so a task linked only
		 * to its junction yields the junction's branches.
		 */
		@Override
		SequenceFlows getJunctionSequenceFlows() {
			
			SequenceFlows junctionSequenceFlows = null;
			TaskCommon task = (TaskCommon)element;
			SequenceFlow defaultSequenceFlow = task.getOutgoingSequenceFlows().size() == 1 ? task.getOutgoingSequenceFlows().elementAt(0) : null;
			
			// in case the only sequence flow leads to the task's own junction, return the junction's outgoing flows
			if(defaultSequenceFlow != null){
				if(defaultSequenceFlow.getDestination() instanceof StabilitySplitJunction && 
				   defaultSequenceFlow.getDestination().getName().equals(ElementNaming.getJunctionName(element.getName()))){
					junctionSequenceFlows = defaultSequenceFlow.getDestination().getOutgoingSequenceFlows();
				}
			}
			
			return junctionSequenceFlows;
		}		
	}
}
