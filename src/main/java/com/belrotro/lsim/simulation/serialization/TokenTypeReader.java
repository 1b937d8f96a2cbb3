/*
 * Rebuilds a TokenType from its stored node in two phases. Read sets the flags, expressions,
 * statements, attributes and schedule directly. References to other elements are queued as
 * post-load commands in args, and the queued commands resolve names only when they run, so the
 * named elements may appear later in the file.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a TokenType: active flag, arrival expressions, creation statements, token attributes,
 * schedule, and the process input and start elements, which are linked by fully qualified name
 * once every element exists.
 */
class TokenTypeReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new TokenType(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The base read runs first, so the common element data is set before the token-type data.
		super.read(dataElement, element, args);
		TokenType tokenType = (TokenType) element;
		DataElement typeData = dataElement.find("tokenType");
		// With no tokenType child, only the base data is applied and the token type keeps its
		// defaults.
		if (typeData == null)
			return;
		String active = typeData.getAttributes().get("isActive");
		// A missing isActive keeps the current flag. Any value other than "true" (ignoring case)
		// parses as false.
		if (active != null)
			tokenType.isActive(Boolean.parseBoolean(active));
		// The three expressions are passed in the order the writer emits them: first arrival,
		// inter-arrival time, maximum tokens.
		readExpressions(dataElement, "tokenType", args.getCommands(), tokenType.getFirstArrivalAt(), tokenType.getInterArrivalTime(),
				tokenType.getMaxNumberOfTokens());
		// StatementsReader returns at once on a null node, so a missing tokenCreateStatements
		// child leaves the list unchanged.
		StatementsReader.read(typeData.find("tokenCreateStatements"), element.getModel(), tokenType.getTokenCreateStatements(), args.getCommands());
		ElementAttributesLoader.loadAttributes(typeData.find("tokenAttributes"), tokenType.getTokenAttributes(), element.getModel());
		String processInput = typeData.getAttributes().get("processInput");
		if (processInput != null)
			args.getCommands().add(new ProcessInputCommand(tokenType, processInput, typeData));
		DataElement starts = typeData.find("startElements");
		// The null check in the loop condition makes a missing startElements child queue nothing.
		// Otherwise each child queues its own command, so two startElement children give two
		// commands.
		for (int i = 0; starts != null && i < starts.getDataElements().size(); i++)
			args.getCommands().add(new TokenTypeCommand(tokenType, starts.getDataElements().get(i).getAttributes().get("name"), null));
		DataElement schedule = typeData.find("schedule");
		if (schedule != null)
			tokenType.setSchedule(ScheduleSerializer.read(element.getModel(), schedule, args.getCommands()));
	}

	/**
	 * Sets the process input, found by fully qualified name in the model; a name that is not
	 * found is logged.
	 */
	private static class ProcessInputCommand extends PostLoadCommand {
		private String name;

		ProcessInputCommand(TokenType tokenType, String name, DataElement dataElement) {
			super(tokenType, dataElement);
			this.name = name;
		}

		@Override
		public void execute() throws NameAlreadyExistException {
			// Lookup is by fully qualified name in the whole model, as the writer stores it. An
			// element of another type is logged just like a missing one.
			Element found = element.getModel().getElements().find(name);
			if (found instanceof ProcessInput)
				((TokenType) element).setProcessInput((ProcessInput) found);
			else
				element.getModel().getLogger().traceError(element, "Could not set the process input \"{0}\" of the token type \"{1}\". The element could not be found.", name, element.getFullyQualifiedName());
		}
	}
}
