package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateEventCompensation;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the association tag. The association from a compensation boundary event to its
 * compensation activity becomes a flow between them, which the compensating token takes; other
 * associations (to text annotations, data) carry nothing to simulate.
 */
class AssociationReader implements IElementReader {

	/**
	 * Set by create and used by read, so create must run first on the same instance.
	 */
	private IElementContainer container;
	private String associationName;

	/**
	 * Keeps the container and name; returns null, an association is no element.
	 */
	@Override
	public Element create(IElementContainer container, String name) {
		this.container = container;
		this.associationName = name;
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		final String sourceRef = (String) dataElement.getAttributes().get("sourceRef");
		final String targetRef = (String) dataElement.getAttributes().get("targetRef");
		// Queued, as the boundary event is created while reading and may follow the association.
		args.getCommands().add(new PostLoadCommand(null, dataElement) {
			@Override
			public void execute() throws com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException {
				// Both ends are looked up in the container the association was created in, so only
				// associations within one container take effect.
				Element source = container.getElements().find(sourceRef);
				Element target = container.getElements().find(targetRef);
				// Any other pair, a missing end included (null fails instanceof), adds nothing.
				if (source instanceof IntermediateEventCompensation && target instanceof Symbol) {
					// The flow takes the association's name.
					SequenceFlow.create(associationName, (Symbol) source, (Symbol) target);
				}
			}
		});
	}
}
