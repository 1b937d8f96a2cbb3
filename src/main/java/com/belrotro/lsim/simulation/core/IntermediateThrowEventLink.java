package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Link throw event: an arriving token jumps to the link catch event of the same link name in the
 * same container and continues from there; with no such catch event it continues on this event's
 * own flow.
 */
public class IntermediateThrowEventLink extends IntermediateEvent {

	private String linkName;

	public IntermediateThrowEventLink(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "intermediateThrowEvent:linkEventDefinition";
	}

	/**
	 * Returns the name pairing this event with its link catch event.
	 */
	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		linkName = value;
	}

	/**
	 * Finds the element of the given type in the elements whose link name is the given one.
	 */
	static Element findLink(Elements elements, Class type, String name) {
		// A null name matches nothing: the loop does not run and null is returned.
		for (int i = 0; name != null && i < elements.size(); i++) {
			Element element = elements.getAt(i);
			String other = element instanceof IntermediateCatchEventLink ? ((IntermediateCatchEventLink) element).getLinkName()
					: element instanceof StartEventLink ? ((StartEventLink) element).getLinkName() : null;
			// Link names match ignoring case; elements other than the two link kinds have no link
			// name and never match.
			if (type.isInstance(element) && name.equalsIgnoreCase(other)) {
				return element;
			}
		}
		return null;
	}

	@Override
	void completeAndForward(Token token) throws InvalidSequenceFlowException {
		// Searched again for each token, and only in this event's own container.
		IntermediateCatchEventLink target = (IntermediateCatchEventLink) findLink(getContainer().getElements(),
				IntermediateCatchEventLink.class, linkName);
		if (target == null) {
			super.completeAndForward(token);
			return;
		}
		// Counted as completed here because the token leaves by the link and not through
		// super.completeAndForward.
		updateNumberOfTokensCompleted();
		target.addToken(token);
	}
}
