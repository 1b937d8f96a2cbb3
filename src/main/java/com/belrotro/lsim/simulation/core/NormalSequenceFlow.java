package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * The ordinary sequence flow drawn in a model, created by {@link SequenceFlow#create(Symbol, Symbol)}.
 */
public class NormalSequenceFlow extends SequenceFlow {

	NormalSequenceFlow(Symbol source, Symbol destination) throws NameAlreadyExistException {
		super(source, destination);
	}

	NormalSequenceFlow(String name, Symbol source, Symbol destination) throws NameAlreadyExistException {
		super(name, source, destination);
	}

	/**
	 * Each flow gets its own new plain SequenceFlowLinker.
	 */
	@Override
	SequenceFlowLinker createLinker() {
		return new SequenceFlowLinker();
	}
}
