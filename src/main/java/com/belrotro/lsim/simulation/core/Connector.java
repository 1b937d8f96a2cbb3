package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A sequence flow that hands the tokens completing its source to a handler instead of its
 * destination; a control uses it to take the tokens leaving its task. It is wired by its owner,
 * so it is not attached to any container or symbol.
 */
class Connector extends SequenceFlow {

	/**
	 * Receives every token routed through this flow, in place of the destination symbol.
	 */
	private final TokenCompletionHandler handler;

	Connector(Symbol source, Symbol destination, TokenCompletionHandler handler) throws NameAlreadyExistException {
		// The name joins both symbol names, so task "Check" feeding control "C1" gives
		// "Check->C1".
		super(source.getName() + "->" + destination.getName(), source, destination);
		this.handler = handler;
	}

	@Override
	SequenceFlowLinker createLinker() {
		return new SequenceFlowLinker() {
			@Override
			void linkContainer(SequenceFlow sf, IElementContainer newPath) {
				// wired by the owner
			}

			@Override
			void linkSource(SequenceFlow sf, Symbol node) {
				// wired by the owner
			}

			@Override
			void linkDestination(SequenceFlow sf, Symbol node) {
				// wired by the owner
			}
		};
	}

	@Override
	protected void routeToken(Token token) throws InvalidSequenceFlowException {
		// The handler alone decides where the token goes next.
		handler.handleCompletion(token);
	}
}
