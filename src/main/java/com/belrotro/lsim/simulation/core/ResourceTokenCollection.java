package com.belrotro.lsim.simulation.core;

import java.util.LinkedList;

/**
 * The latest tokens that used a resource, at most as many as the capacity; the oldest is dropped
 * first.
 */
public class ResourceTokenCollection {

	private final Resource resource;
	private LinkedList tokens = new LinkedList();
	private int capacity = 1;

	ResourceTokenCollection(Resource resource) {
		this.resource = resource;
	}

	/** Gets the resource whose tokens are recorded. */
	Resource getResource() {
		return resource;
	}

	/**
	 * Gets the maximum number of tokens kept.
	 * @return the capacity
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * Sets the maximum number of tokens kept; zero or less keeps none.
	 * @param value the capacity
	 */
	public void setCapacity(int value) {
		capacity = value;
	}

	/**
	 * Gets the number of tokens kept.
	 * @return the size
	 */
	public int size() {
		return tokens.size();
	}

	/**
	 * Gets a kept token, the oldest at 0.
	 * @param index the position
	 * @return the token
	 */
	public Token get(int index) {
		return (Token) tokens.get(index);
	}

	/** Records a token that completed its use of the resource. */
	void recordCompletion(Token token) {
		add(token);
	}

	/** Records a token that used units of the resource in a cycle. */
	void recordUsage(Token token, int cycle, int count, int quantity) {
		// Only a usage of at least one unit, counted at least once, records the token.
		if (count > 0 && quantity > 0) {
			add(token);
		}
	}

	/** Adds the tokens of another collection, as a definition gathers those of its clones. */
	void addAll(ResourceTokenCollection other) {
		for (int i = 0; i < other.size(); i++) {
			add(other.get(i));
		}
	}

	private void add(Token token) {
		// A token already kept is neither added again nor moved, so its position reflects its
		// first recording. A capacity of zero or less keeps nothing.
		if (capacity > 0 && !tokens.contains(token)) {
			// When full, the oldest token is dropped first: with capacity 2 holding A, B, adding C
			// leaves B, C.
			if (tokens.size() >= capacity) {
				tokens.removeFirst();
			}
			tokens.addLast(token);
		}
	}

	/** Drops every kept token. */
	void clear() {
		tokens.clear();
	}

	/** Drops the tokens recorded for the statistics period. */
	void resetStatistics() {
		tokens.clear();
	}
}
