/*
 * Restores an event-based exclusive split on top of the common junction reading. The instantiate
 * flag is set directly. The token type link is deferred to a post-load command. The intermediate
 * events go to IntermediateEventsReader together with the same command list, so they can queue
 * their own deferred links.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a XOREventSplitJunction: the junction data, the "instantiate" flag, the token type
 * (by name) and the intermediate events it waits for (by fully qualified name).
 */
class XOREventSplitJunctionReader extends JunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new XOREventSplitJunction(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		XOREventSplitJunction junction = (XOREventSplitJunction) element;
		DataElement data = findJunctionData(dataElement, element);
		// With no junction data, only the base junction fields are applied.
		if (data == null)
			return;
		String instantiate = data.getAttributes().get("instantiate");
		// A missing instantiate attribute keeps the current flag.
		if (instantiate != null)
			junction.setInstantiate(Boolean.parseBoolean(instantiate));
		String tokenType = data.getAttributes().get("tokenType");
		// The token type is resolved later because it may be read after the junction. The writer
		// stores its short name, not its fully qualified one.
		if (tokenType != null)
			args.getCommands().add(new TokenTypePostLoadCommand(junction, tokenType, data));
		IntermediateEventsReader.read(data.find("intermediateEvents"), junction.getIntermediateEvents(), junction, args.getCommands());
	}

	/**
	 * Sets the token type, looked up by name in the junction's container once it exists.
	 */
	private static class TokenTypePostLoadCommand extends PostLoadCommand {
		private String tokenTypeName;

		TokenTypePostLoadCommand(Element element, String tokenTypeName, DataElement dataElement) {
			super(element, dataElement);
			this.tokenTypeName = tokenTypeName;
		}

		@Override
		public void execute() throws NameAlreadyExistException {
			((XOREventSplitJunction) element).setTokenType((TokenType) element.getContainer().getElements().find(tokenTypeName));
		}
	}
}
