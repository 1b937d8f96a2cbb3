package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * An ordered collection of tokens. The family of a token (see {@link Token#getChildTokens()}) is
 * a Tokens collection, which also holds the symbols that asked the family to terminate.
 */
public class Tokens extends AbstractCollection {

	/**
	 * add does not check for duplicates, and remove takes out only the first occurrence.
	 */
	private ArrayList items = new ArrayList();
	private Vector terminateList = new Vector();

	/** Creates an empty collection. */
	public Tokens() {
	}

	/** Adds a token at the end. */
	public boolean add(Token token) {
		return items.add(token);
	}

	@Override
	public boolean add(Object token) {
		// An argument that is not a Token fails with ClassCastException.
		return add((Token)token);
	}

	/** Returns the token at the index. */
	public Token elementAt(int index) {
		return (Token)items.get(index);
	}

	/** Removes the token; returns true if it was present. */
	public boolean remove(Token token) {
		return items.remove(token);
	}

	/** Returns true if the token is present. */
	public boolean contains(Token token) {
		return items.contains(token);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}

	/**
	 * Reactivates every token in the given state at its location.
	 * @param state the state of the tokens to reactivate (6 for waiting tokens)
	 */
	void reactivate(int state) throws InvalidSequenceFlowException {
		// Works on a copy, so reactivating a token may add or remove tokens here without breaking
		// the loop.
		Object[] tokens = toArray();
		for (int i = 0; i < tokens.length; i++) {
			Token token = (Token)tokens[i];
			// Tokens with no location are skipped.
			if (token.getState() == state && token.getLocation() != null) {
				token.getLocation().reactivateToken(token);
			}
		}
	}

	/** Records a symbol that asked these tokens to terminate. */
	void addToTerminateList(Symbol symbol) {
		// Each symbol is kept once, in the order of its first request.
		if (!terminateList.contains(symbol)) {
			terminateList.add(symbol);
		}
	}

	/** Returns the symbols that asked these tokens to terminate. */
	Vector getTerminateList() {
		return terminateList;
	}
}
