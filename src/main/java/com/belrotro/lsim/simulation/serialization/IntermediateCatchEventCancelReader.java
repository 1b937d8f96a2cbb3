/*
 * Creates an IntermediateCatchEventCancel while a model file is loaded. It reads the element's
 * inter-trigger time and probability expressions from the "intermediateCatchEventCancel" tag after
 * the base reader has filled in the shared data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads an IntermediateCatchEventCancel: the trigger expressions; absent expressions keep their
 * defaults.
 */
class IntermediateCatchEventCancelReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new IntermediateCatchEventCancel(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base data must be read before the cast. The cast expects the element that create
		// returned.
		super.read(dataElement, element, args);
		IntermediateCatchEventCancel event = (IntermediateCatchEventCancel) element;
		// The expressions go to readExpressions together with the command list. Any steps queued
		// there run in the loop of Formatter.deserialize, only after every element has been read.
		readExpressions(dataElement, "intermediateCatchEventCancel", args.getCommands(), event.getInterTriggerTime(), event.getInterTriggerProbability());
	}
}
