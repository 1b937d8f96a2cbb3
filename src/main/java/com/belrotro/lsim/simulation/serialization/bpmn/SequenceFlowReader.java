package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

/**
 * Reader for the BPMN sequenceFlow tag ("sourceRef", "targetRef", optional conditionExpression).
 * ProcessReader reads the flows of a container after its other elements, so both ends exist: a flow
 * leaves the split junction added after its source when there is one, and a flow into or out of a
 * sub-process joins its process input or output.
 */
class SequenceFlowReader implements IElementReader {

	/**
	 * Set by create and used by read, so create must run first on the same reader.
	 */
	private IElementContainer container;
	private String flowName;

	/**
	 * Keeps the container and name; returns null, the flow is created by read.
	 */
	@Override
	public Element create(IElementContainer container, String name) {
		this.container = container;
		this.flowName = name;
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		String sourceRef = (String) dataElement.getAttributes().get("sourceRef");
		String targetRef = (String) dataElement.getAttributes().get("targetRef");
		// Both ends are looked up in this flow's container only.
		Symbol source = findSource(container, sourceRef);
		Symbol target = findTarget(container, targetRef);
		// An unknown ref or a non-symbol end, such as a skipped data object, gives a warning and
		// no flow, and loading continues.
		if (source == null || target == null) {
			container.getModel().getLogger().traceWarn(MessageFormat.format(
					"The sequence flow \"{0}\" is not created: its source \"{1}\" or target \"{2}\" is not an element the simulation reads.", flowName, sourceRef, targetRef));
			return;
		}
		try {
			// A duplicate id aborts the load.
			SequenceFlow flow = SequenceFlow.create(flowName, source, target);
			flow.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
			DataElement condition = dataElement.find("conditionExpression");
			if (condition != null && condition.getContent() != null) {
				// A condition that fails to compile is warned about and dropped, and the flow is
				// kept without it.
				try {
					flow.getCondition().setExpression(condition.getContent().trim());
				} catch (ScriptCompileException e) {
					flow.getModel().getLogger().traceWarn(flow, MessageFormat.format("The condition \"{0}\" of the sequence flow \"{1}\" cannot be read and is ignored: {2}",
							condition.getContent().trim(), flowName, e.getMessage()));
				}
			}
		} catch (NameAlreadyExistException ex) {
			throw new ReaderException(ex);
		}
	}

	/**
	 * The symbol a flow from the named element leaves: the split junction added after it, the
	 * output of a sub-process, or the element itself; null if none.
	 */
	static Symbol findSource(IElementContainer container, String name) {
		// For sourceRef "T1", a split junction named by createSplitJunctionName("T1") takes
		// precedence over T1 itself.
		Element junction = container.getElements().find(ElementNaming.createSplitJunctionName(name));
		if (junction instanceof Symbol) {
			return (Symbol) junction;
		}
		Element element = container.getElements().find(name);
		if (element instanceof Process) {
			return ((Process) element).getProcessOutput();
		}
		return element instanceof Symbol ? (Symbol) element : null;
	}

	/**
	 * The symbol a flow into the named element enters: the input of a sub-process or the element
	 * itself; null if none.
	 */
	static Symbol findTarget(IElementContainer container, String name) {
		Element element = container.getElements().find(name);
		if (element instanceof Process) {
			return ((Process) element).getProcessInput();
		}
		return element instanceof Symbol ? (Symbol) element : null;
	}

	/**
	 * Counts the incoming (or outgoing) sequence flows of a flow node: its incoming (outgoing)
	 * children, or the sibling flows targeting (leaving) it when the file lists more of those.
	 */
	static int countFlows(DataElement node, boolean incoming) {
		// Returns the larger of the two counts: 1 incoming child but 3 sibling flows targeting the
		// node gives 3. Without an id or a parent, only the child tags count.
		int count = node.findList(incoming ? "incoming" : "outgoing").size();
		String id = (String) node.getAttributes().get("id");
		if (node.getParent() != null && id != null) {
			int siblings = 0;
			for (int i = 0; i < node.getParent().getDataElements().size(); i++) {
				DataElement flow = (DataElement) node.getParent().getDataElements().get(i);
				if (flow.getName().equals("sequenceFlow") && id.equals(flow.getAttributes().get(incoming ? "targetRef" : "sourceRef"))) {
					siblings++;
				}
			}
			count = Math.max(count, siblings);
		}
		return count;
	}
}
