package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Attaches a sequence flow to its container and to its source and destination symbols.
 * Subclasses leave out steps for flows that must not be attached.
 */
class SequenceFlowLinker {

	/**
	 * Adds the flow to the elements of the container.
	 */
	void linkContainer(SequenceFlow sf, IElementContainer newPath) throws NameAlreadyExistException {
		// Adding may throw NameAlreadyExistException when the container already holds the flow's
		// name.
		newPath.getElements().add(sf);
	}

	/**
	 * Adds the flow to the outgoing flows of its source symbol.
	 */
	void linkSource(SequenceFlow sf, Symbol node) {
		// A null symbol is skipped, so a flow may be linked on one side only.
		if (node != null) {
			node.getOutgoingSequenceFlows().add(sf);
		}
	}

	/**
	 * Adds the flow to the incoming flows of its destination symbol.
	 */
	void linkDestination(SequenceFlow sf, Symbol node) {
		// A null symbol is skipped, so a flow may be linked on one side only.
		if (node != null) {
			node.getIncomingSequenceFlows().add(sf);
		}
	}
}
