package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * The listeners of an end event. Clones of the event share its manager, so listeners added to a
 * definition hear the tokens of every instance. Listeners are called in the order added.
 */
public final class EndEventManager {
	/**
	 * Duplicates are kept, so a listener added twice hears each token twice. There is no way to
	 * remove one.
	 */
	private ArrayList listeners = new ArrayList();

	EndEventManager() {
	}

	public void addEndEventListener(IEndEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * A listener that throws ends the loop, and the later listeners are not called for that token.
	 */
	void fireTokenArrived(Token token) {
		for (int i = 0; i < listeners.size(); i++) {
			((IEndEventListener) listeners.get(i)).onTokenArrived(token);
		}
	}
}
