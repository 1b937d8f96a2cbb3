package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks, for a join junction, the branch tokens of each token family (a token and its clones,
 * keyed by their root) that have arrived there.
 */
class JoinTokenTracker {
	private final JoinJunction junction;
	/**
	 * Family root to the list of its branch tokens registered at the junction, in arrival order.
	 */
	private HashMap arrivals = new HashMap();

	JoinTokenTracker(JoinJunction junction) {
		this.junction = junction;
	}

	JoinJunction getJunction() {
		return junction;
	}

	private ArrayList registered(Token token) {
		// Keyed by the root so all clones of one family share a list; the list is created on first
		// use.
		ArrayList list = (ArrayList) arrivals.get(token.getRoot());
		if (list == null) {
			list = new ArrayList();
			arrivals.put(token.getRoot(), list);
		}
		return list;
	}

	/**
	 * Registers the arrival of a branch token and returns how many of its siblings were
	 * registered before it, so 0 marks the first branch of a join.
	 */
	int registerArrival(Token token) {
		ArrayList list = registered(token);
		int before = list.size();
		// A repeated arrival is not added again, yet still returns the current count.
		if (!list.contains(token)) {
			list.add(token);
		}
		return before;
	}

	/**
	 * Returns the sibling branches of the token (itself included) that have reached the junction:
	 * those located there or that passed it on their local route.
	 */
	ArrayList getArrivals(Token token) {
		ArrayList result = new ArrayList();
		Tokens children = token.getChildTokens();
		for (int i = 0; i < children.size(); i++) {
			Token child = children.elementAt(i);
			if (child == token || junction.equals(child.getLocation())
					|| child.getLocalVisitedList().contains(junction)) {
				result.add(child);
			}
		}
		// The token itself is always in the result, even when its parent's children do not include
		// it.
		if (!result.contains(token)) {
			result.add(token);
		}
		return result;
	}

	/**
	 * True while some token of the family has not reached the junction yet.
	 */
	boolean isWaitingFor(Token token) {
		Tokens children = token.getChildTokens();
		for (int i = 0; i < children.size(); i++) {
			// With no children the result is false, so the family counts as satisfied.
			if (!junction.equals(children.elementAt(i).getLocation())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when every live branch of the token's family waits at the junction, so they can join.
	 */
	boolean isSatisfied(Token token) {
		return !isWaitingFor(token);
	}

	/**
	 * Joins the other registered branches into the token: their resources are merged into it and
	 * they end here (state 3) and leave their parent.
	 */
	void removeEntries(Token token) {
		ArrayList list = registered(token);
		for (int i = 0; i < list.size(); i++) {
			Token other = (Token) list.get(i);
			if (other != token) {
				token.getResourcesAllocated().merge(other);
				other.setState(3);
				token.getChildTokens().remove(other);
			}
		}
		// Cleared after merging, so a second call merges nothing; the map entry stays, unlike with
		// resetState.
		list.clear();
	}

	/**
	 * Forgets the arrivals registered for the token's family, ready for its next join.
	 */
	void resetState(Token token) {
		// Drops the whole entry; the next registerArrival starts an empty list and returns 0.
		arrivals.remove(token.getRoot());
	}

	/**
	 * Returns the largest number of tokens waiting on one incoming branch for the token's family;
	 * here, the number registered for it.
	 */
	int getMaxTokenCount(Token token) {
		ArrayList list = (ArrayList) arrivals.get(token.getRoot());
		return list != null ? list.size() : 0;
	}
}
