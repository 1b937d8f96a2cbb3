package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

/**
 * Reads a CallActivity. Its "calledElement" names the call instance that was written with the
 * model, in the activity's container; once every element and parent link exists, that copy is
 * dropped and the activity calls the instance's definition again, which builds a fresh, linked
 * call instance.
 */
class CallActivityReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new CallActivity(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		// A missing or empty calledElement queues no command, so the activity is left without a
		// called activity.
		String called = getTagAttribute(dataElement, "callActivity", "calledElement");
		if (called != null && called.length() > 0)
			args.getCommands().add(new CallCommand(element, called, dataElement, args.getCommands(), false));
	}

	/**
	 * The first run only queues a second one, so that the parent link commands queued while
	 * reading have run when the call is made.
	 */
	private static class CallCommand extends PostLoadCommand {
		private String calledName;
		private ArrayList commands;
		private boolean linkNow;

		CallCommand(Element element, String calledName, DataElement dataElement, ArrayList commands, boolean linkNow) {
			super(element, dataElement);
			this.calledName = calledName;
			this.commands = commands;
			this.linkNow = linkNow;
		}

		@Override
		public void execute() throws NameAlreadyExistException {
			// The first run only re-queues this command with linkNow set and returns.
			if (!linkNow) {
				commands.add(new CallCommand(element, calledName, dataElement, commands, true));
				return;
			}
			// The name is looked up only among the elements of the activity's own container. A
			// name that is not found there is logged and the activity is left unlinked.
			Element called = element.getContainer().getElements().find(calledName);
			if (called == null) {
				element.getModel().getLogger().traceError(element, "Could not find the element \"{0}\" called by \"{1}\".", calledName, element.getFullyQualifiedName());
				return;
			}
			// A called element with a parent is the call instance written with the model. It is
			// removed before setActivity builds a fresh instance from its parent, so the container
			// does not keep the old copy. An element without a parent is itself used as the
			// definition and stays where it is.
			Element definition = called.getParent();
			if (definition != null)
				called.getContainer().getElements().remove(called);
			else
				definition = called;
			((CallActivity) element).setActivity(definition);
		}
	}
}
