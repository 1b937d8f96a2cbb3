/*
 * Defers creation of a message flow: the XML handler records the flow's name and the names of its
 * two end symbols while parsing, and execute builds the flow once all elements exist, storing it
 * in the inherited element field.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.MessageFlow;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

class MessageFlowCommand extends PostLoadCommand {

	private Model model;
	private String name;
	private String fromName;
	private String toName;

	MessageFlowCommand(Element element, Model model, String name, String fromName, String toName, DataElement childData) {
		super(element, childData);
		
		this.model = model;
		this.name = name;
		this.fromName = fromName;
		this.toName = toName;
	}
	
	@Override
	public void execute() throws NameAlreadyExistException  {
		
		// Both ends are looked up in the whole model's element list, not in a single process, and
		// each result is cast to Symbol.
		Symbol from = (Symbol)model.getElements().find(fromName);
		Symbol to = (Symbol)model.getElements().find(toName);
		
		// This replaces the element passed to the constructor, which the XML handler gives as
		// null.
		element = MessageFlow.create(name,from,to);

	}
}
