package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reader for the process tag and the sub-process tags (subProcess, transaction, adHocSubProcess):
 * creates a Process and reads its flow elements, the sequence flows last. A sub-process without
 * flow elements gets one task that its parameters apply to.
 */
class ProcessReader implements IElementReader {

	/**
	 * Child tags that carry nothing to simulate and are skipped without a warning.
	 */
	private static final Set IGNORED_NAMES = new HashSet(Arrays.asList(new String[] {
		"documentation", "extensionElements", "laneSet", "ioSpecification", "property", "dataObject",
		"dataObjectReference", "dataStoreReference", "textAnnotation", "group", "incoming", "outgoing",
		"ioBinding", "auditing", "monitoring", "supportedInterfaceRef", "correlationSubscription",
		"standardLoopCharacteristics", "multiInstanceLoopCharacteristics", "completionCondition",
		"dataInputAssociation", "dataOutputAssociation", "performer", "humanPerformer", "potentialOwner",
		"resourceRole" }));

	/**
	 * Creates the process with its input and output, through which its tokens enter and leave.
	 */
	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		Process process = new Process(container, name);
		// Names derive from the id: process "P1" gets "P1_Input" and "P1_Output".
		new ProcessInput(process, name + "_Input");
		new ProcessOutput(process, name + "_Output");
		return process;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		Process process = (Process) element;
		process.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
		process.setTriggeredByEvent(ReaderUtils.readAttributeAsBoolean(dataElement, "triggeredByEvent"));
		// The process is both the container and the owner of the warnings for its unsupported
		// children.
		boolean hasFlowElements = readElements(dataElement, process, (BPMNReaderArgs) args, process);
		try {
			// Only sub-processes, whose container is a process, get the empty-process task and the
			// split junction; top-level processes get neither.
			if (process.getContainer() instanceof Process) {
				if (!hasFlowElements) {
					addEmptyProcessTask(process);
				}
				// Counts only the outgoing child tags, not sibling flows. With a single outgoing
				// flow, that flow leaves the output directly.
				if (dataElement.findList("outgoing").size() > 1) {
					// As after a task, the flows branch from a split junction after the sub-process.
					ORSplitJunction junction = new ORSplitJunction(process.getContainer(), ElementNaming.createSplitJunctionName(process.getName()));
					junction.getAttributes().add(Attribute.create(process.getModel(), "isInfrastructure", 1));
					SequenceFlow.create(process.getProcessOutput(), junction);
				}
			}
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
	}

	/**
	 * A sub-process without flow elements holds one task between its input and output, marked by
	 * the "IsEmptyProcess" attribute so that the parameters of the sub-process go to the task.
	 */
	private void addEmptyProcessTask(Process process) throws NameAlreadyExistException {
		Task task = new Task(process, ElementNaming.createTaskNameForEmptySubProcess(process.getName()));
		SequenceFlow.create(process.getProcessInput(), task);
		SequenceFlow.create(task, process.getProcessOutput());
		process.getAttributes().add(Attribute.create(process.getModel(), "IsEmptyProcess", 1));
	}

	/**
	 * Reads the child elements of a BPMN container tag into the container: the flow nodes first,
	 * then the sequence flows, which need both their ends. A tag without a reader gets an
	 * UnsupportedElementWarning on the owner element.
	 *
	 * @return whether a flow node (a child read by a reader other than those of flows) was found.
	 */
	static boolean readElements(DataElement dataElement, IElementContainer container, BPMNReaderArgs args, Element owner) {
		boolean hasFlowElements = false;
		// Pass 0 reads every child except sequence flows, and pass 1 only sequence flows. For a
		// sequenceFlow in pass 0 the test is true != false, so it is skipped.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < dataElement.getDataElements().size(); i++) {
				DataElement child = (DataElement) dataElement.getDataElements().get(i);
				String name = child.getName();
				if (IGNORED_NAMES.contains(name) || name.equals("sequenceFlow") != (pass == 1)) {
					continue;
				}
				IElementReader reader = ReaderRegistry.createReader(name);
				if (reader == null) {
					// Queued, so the warning is issued after loading. Such a child does not count
					// as a flow node.
					args.getCommands().add(new UnsupportedElementWarning(owner, child, UnsupportedElementWarning.createMessage(child)));
					continue;
				}
				// Associations do not count, so a sub-process holding only associations and flows
				// still gets the empty-process task.
				hasFlowElements |= !name.equals("sequenceFlow") && !name.equals("association");
				try {
					// A child without an id is created with a null name.
					Element element = reader.create(container, (String) child.getAttributes().get("id"));
					reader.read(child, element, args);
				} catch (NameAlreadyExistException ex) {
					throw new ReaderException(ex);
				}
			}
		}
		return hasFlowElements;
	}
}
