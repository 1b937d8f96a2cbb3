package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Base class for junctions that join the branches of a token.
 */
abstract public class JoinJunction extends Junction {

	protected JoinJunction(IElementContainer scope, String elementName)
			throws NameAlreadyExistException {
		super(scope, elementName);
	}

	/**
	 * Child tokens are added to the token's own allocated resources.
	 */
	protected void mergeResource(Token token) {
		token.getResourcesAllocated().addAll(token.getChildTokens());
	}

	/**
	 * Counts number of branches who are waiting in this Junction
	 * @param token a child token of the joined branches
	 * @return result count 
	 */
	int countArrivedBranches(Token token) {
		int result = 0;
		Token parentToken = token.getParent();
		for (int i = 0; i < parentToken.getChildTokens().size(); i++) {
			Token childToken = (Token) parentToken.getChildTokens().elementAt(i);
			if (childToken.getLocation().equals(this))
				result++;
		}
		return result;
	}

	protected Object clone(IElementContainer parent, String name)
			throws CloneNotSupportedException {
		JoinJunction clon = (JoinJunction) super.clone(parent, name);
		return clon;
	}

	protected JoinTokenTracker createJunctionActions() {
		return new JoinTokenTracker(this);
	}
	
}
