package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.text.MessageFormat;

/**
 * Reader for the messageFlow tag of a collaboration: a message flow between two flow nodes of
 * (possibly different) processes, created once the model is loaded. A flow from or to a pool
 * rather than a flow node is not simulated and gets a warning.
 */
class MessageFlowReader implements IElementReader {

	/**
	 * Set by create and read by the queued command, so create must run before read on the same
	 * reader.
	 */
	private Model model;
	private String flowName;

	/**
	 * Keeps the model and name; returns null, the flow is created after loading.
	 */
	@Override
	public Element create(IElementContainer container, String name) {
		this.model = container.getModel();
		this.flowName = name;
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// Final so that the anonymous command can capture them.
		final String sourceRef = (String) dataElement.getAttributes().get("sourceRef");
		final String targetRef = (String) dataElement.getAttributes().get("targetRef");
		// Deferred so that both ends exist whichever process they belong to, including elements
		// made by commands queued earlier.
		args.getCommands().add(new PostLoadCommand(null, dataElement) {
			@Override
			public void execute() throws NameAlreadyExistException {
				Element source = ReaderUtils.getElement(model.getElements(), sourceRef);
				Element target = ReaderUtils.getElement(model.getElements(), targetRef);
				// A missing ref, an unknown id or a non-symbol end such as a pool gives a warning
				// instead of a flow, and loading continues.
				if (source instanceof Symbol && target instanceof Symbol) {
					MessageFlow flow = MessageFlow.create(flowName, (Symbol) source, (Symbol) target);
					flow.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
				} else {
					model.getLogger().traceWarn(MessageFormat.format(
							"The message flow \"{0}\" is not simulated: its source \"{1}\" or target \"{2}\" is not a flow node.", flowName, sourceRef, targetRef));
				}
			}
		});
	}
}
