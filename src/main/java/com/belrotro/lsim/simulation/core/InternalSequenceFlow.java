package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A sequence flow made at run time to carry a token between two symbols that the model does not
 * join (for example into an event sub-process). It is not added to any container or symbol, so
 * the model is left unchanged.
 */
class InternalSequenceFlow extends SequenceFlow {

	private InternalSequenceFlow(Symbol source, Symbol destination) throws NameAlreadyExistException {
		// The name is the source name, "->", then the destination name, e.g. "A->B".
		super(source.getName() + "->" + destination.getName(), source, destination);
	}

	/**
	 * Creates an internal flow, or returns null when a symbol is missing or a flow of that name
	 * already exists (the error is logged).
	 * @param source the symbol the token leaves
	 * @param destination the symbol the token goes to
	 * @return the flow, or null
	 */
	static SequenceFlow createInternalFlow(Symbol source, Symbol destination) {
		SequenceFlow flow = null;
		if (source != null && destination != null) {
			try {
				flow = new InternalSequenceFlow(source, destination);
			} catch (NameAlreadyExistException e) {
				// The error is only logged; the caller gets null and must handle it.
				source.getModel().getLogger().traceException(source, e);
			}
		}
		return flow;
	}

	@Override
	SequenceFlowLinker createLinker() {
		// Every link step is a no-op, so creating this flow changes no container or symbol.
		return new SequenceFlowLinker() {
			@Override
			void linkContainer(SequenceFlow sf, IElementContainer newPath) {
				// internal flows stay out of the model
			}

			@Override
			void linkSource(SequenceFlow sf, Symbol node) {
				// not attached to the source
			}

			@Override
			void linkDestination(SequenceFlow sf, Symbol node) {
				// not attached to the destination
			}
		};
	}
}
