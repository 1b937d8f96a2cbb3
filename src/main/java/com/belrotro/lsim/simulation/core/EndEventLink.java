package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Link end event: the token continues from the link start event of the same link name in the
 * same container; with no such start event it ends here as usual.
 */
public class EndEventLink extends EndEvent {

	private String linkName;

	public EndEventLink(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:linkEventDefinition";
	}

	/**
	 * Returns the name pairing this event with its link start event.
	 */
	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		linkName = value;
	}

	/**
	 * The token goes on from the paired link start event, or leaves and ends here without one.
	 */
	@Override
	protected void reactivateToken(Token token) throws InvalidSequenceFlowException {
		// Only the elements of this event's own container are searched, so a link never leads into
		// another container.
		StartEventLink target = (StartEventLink) IntermediateThrowEventLink.findLink(getContainer().getElements(),
				StartEventLink.class, linkName);
		if (target != null) {
			// The token neither leaves nor is finalised here. Its arrival was already counted in
			// addToken, and it goes on from the start event.
			target.addToken(token);
		} else {
			// Without a matching link start event the token leaves and ends as at a plain end
			// event.
			super.reactivateToken(token);
		}
	}
}
