package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.util.ArrayList;

/**
 * Reader for the callActivity tag: a CallActivity that runs a copy of the process or global task
 * named by "calledElement". The copy is made after every other post-load command, so the called
 * element is complete. Several outgoing flows branch from a split junction, as after a task.
 */
class CallActivityReader implements IElementReader {

	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		return new CallActivity(container, name);
	}

	@Override
	public void read(DataElement dataElement, final Element element, ReaderArgs args) {
		element.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
		try {
			// A junction is added only for more than one outgoing flow; its name, derived from the
			// activity's, is how the default-flow command finds it later.
			if (dataElement.findList("outgoing").size() > 1) {
				ORSplitJunction junction = new ORSplitJunction(element.getContainer(), ElementNaming.createSplitJunctionName(element.getName()));
				// Flagged isInfrastructure = 1, as the split added after a mixed gateway is.
				junction.getAttributes().add(Attribute.create(element.getModel(), "isInfrastructure", 1));
				SequenceFlow.create((CallActivity) element, junction);
			}
		} catch (NameAlreadyExistException ex) {
			// read declares no checked exception, so the name clash is wrapped in the unchecked
			// ReaderException.
			throw new ReaderException(ex);
		}
		// Adds a flow from the process input when the activity has no incoming flow and its
		// process no start event.
		if (!EventDefinitions.isDefaultSetupSkipped(dataElement)) {
			EventDefinitions.applyDefaultSetup(element);
		}
		args.getCommands().add(new ElementPostLoadCommand(element, dataElement) {
			@Override
			SequenceFlows findOutgoingSequenceFlows() {
				// Looked up when the command runs; with one outgoing flow no junction exists, and
				// null makes the command use the activity's own flows.
				Element junction = element.getContainer().getElements().find(ElementNaming.createSplitJunctionName(element.getName()));
				return junction instanceof ORSplitJunction ? ((ORSplitJunction) junction).getOutgoingSequenceFlows() : null;
			}
		});
		String calledElement = (String) dataElement.getAttributes().get("calledElement");
		if (calledElement != null) {
			// The command list is passed so the first run can queue the command again.
			args.getCommands().add(new CallPostLoadCommand((CallActivity) element, dataElement, calledElement, args.getCommands()));
		}
	}

	/**
	 * Links the call activity to the called element. Its first run queues it once more at the end
	 * of the commands, so the link is made after the commands queued while reading.
	 */
	private static class CallPostLoadCommand extends PostLoadCommand {
		private String calledElement;
		/**
		 * Non-null only on the first run; the queued copy gets null, so it links instead of
		 * queuing once more.
		 */
		private ArrayList commands;

		CallPostLoadCommand(CallActivity element, DataElement dataElement, String calledElement, ArrayList commands) {
			super(element, dataElement);
			this.calledElement = calledElement;
			this.commands = commands;
		}

		@Override
		public void execute() {
			// The copy is appended after every command in the list at this point.
			if (commands != null) {
				commands.add(new CallPostLoadCommand((CallActivity) element, dataElement, calledElement, null));
				return;
			}
			// A called element that cannot be found is logged as an error, and the activity is
			// left without one.
			Element called = ReaderUtils.getElement(element.getModel().getElements(), calledElement);
			if (called != null) {
				((CallActivity) element).setActivity(called);
			} else {
				element.getModel().getLogger().traceError(element, "The element \"{0}\" called by the call activity \"{1}\" cannot be found.", new Object[] { calledElement, element.getLoggableName() });
			}
		}
	}
}
