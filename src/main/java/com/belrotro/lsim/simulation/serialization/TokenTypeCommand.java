package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * After loading, sets the named symbol as a start element of the token type. The symbol is
 * looked up by fully qualified name in the whole model first, then by name in the token type's
 * container; a null name does nothing and a symbol that cannot be found is logged.
 */
class TokenTypeCommand extends PostLoadCommand {
	private String startElementName;

	TokenTypeCommand(TokenType tokenType, String startElementName, DataElement dataElement) {
		super(tokenType, dataElement);
		this.startElementName = startElementName;
	}

	@Override
	public void execute() {
		// A start element without a name attribute gives a null name and links nothing.
		if (startElementName == null)
			return;
		// The writer stores start elements by fully qualified name, so the model-wide lookup comes
		// first; the container lookup covers plain names.
		Element found = element.getModel().getElements().find(startElementName);
		if (found == null)
			found = element.getContainer().getElements().find(startElementName);
		// instanceof also rejects null, so a name that is not found and a non-symbol element both
		// end in the log.
		if (found instanceof Symbol)
			((TokenType) element).setStartElement((Symbol) found);
		else
			element.getModel().getLogger().traceError(element, "Could not set the start element \"{0}\" of the token type \"{1}\". The element could not be found.", startElementName, element.getFullyQualifiedName());
	}
}
