package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFReaderException;

import java.text.MessageFormat;

/**
 * Helper class for creating a Token type for an element on 
 * the top level (of the model).
 * 
 *
 */
public class TokenTypeFactory {

	
	/**
	 * Creates a Token Type from the specified element.
	 * @param element The element from which we should create the Token Type.
	 * @return The created Token Type or null if one cannot be created from the element.
	 */
	public static TokenType createTokenType(Element element) {
		// This stays null whenever canCreateTokenType rejects the element.
		TokenType tokenType = null;
		
		if(canCreateTokenType(element)) {
			// canCreateTokenType has already confirmed that the container is a Process, so this
			// cast holds.
			com.belrotro.lsim.simulation.core.Process process = (com.belrotro.lsim.simulation.core.Process)element.getContainer();
			String tokenTypeName = ElementNaming.createTokenTypeName(element.getName());
			// A token type already stored under the derived name is reused, and its process input
			// and start element are not set again.
			tokenType = (TokenType)process.getElements().find(tokenTypeName); 
			if(tokenType == null) {
				try {
					// The method declares no checked exceptions, so the name clash is rethrown as
					// an unchecked PAFReaderException.
					tokenType = new TokenType(process, tokenTypeName);
					tokenType.setProcessInput(process.getProcessInput());
					// Elements that are not Symbols, such as sequence flows, get a token type with
					// no start element.
					if(element instanceof Symbol) {
						tokenType.setStartElement((Symbol)element);
					}
				} catch (NameAlreadyExistException ex) {
					throw new PAFReaderException(ex);
				}
			}
			
		}
		return tokenType;
	}
	
	/**
	 * Checks if a token generator can be created for the symbol
	 * or the sequence flow depending on whether it is unconnected
	 * to the start events or not.
	 * @param element The element for which we want to create a token generator.
	 * @return true - can create, false - otherwise.
	 */
	private static boolean canCreateTokenType(Element element) {
		boolean canCreate = false;
		IElementContainer container = element.getContainer();
		IElementContainer grandParentContainer = (container != null) ? container.getParentContainer() : null;
 		
		// Top level means the container is a Process whose parent is the Model itself.
		if((container instanceof com.belrotro.lsim.simulation.core.Process) && (grandParentContainer instanceof Model)) {
			canCreate = true;
			if(element instanceof com.belrotro.lsim.simulation.core.Process) {
				com.belrotro.lsim.simulation.core.Process process = (com.belrotro.lsim.simulation.core.Process)element;
				// Only the first incoming flow of the process input is checked. The process counts
				// as connected when that flow's source is not a ProcessInput.
				if(process.getProcessInput().getIncomingSequenceFlows().size() > 0) {
					if(!(process.getProcessInput().getIncomingSequenceFlows().elementAt(0).getSource() instanceof ProcessInput)) {
						canCreate = false;
						String errorMessage = MessageFormat.format("Failed to create token generator. The Element has incoming sequence flow. Element: \"{0}\".", element.getLoggableName());
						element.getModel().getLogger().traceError(errorMessage);
					}
				}
			}
 		} else {
 			String errorMessage = MessageFormat.format("Failed to create token generator. Element is not at the top of level of the model. Element: \"{0}\".", element.getLoggableName());
 			element.getModel().getLogger().traceError(errorMessage);
 		}

		return canCreate;
	} 
}
