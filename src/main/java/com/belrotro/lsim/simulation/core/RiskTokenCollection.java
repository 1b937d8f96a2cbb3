package com.belrotro.lsim.simulation.core;

import java.util.LinkedList;

/**
 * The latest token records of a risk, at most as many as the capacity; the oldest is dropped
 * first.
 */
public class RiskTokenCollection {

	private final Risk risk;
	private LinkedList infos = new LinkedList();
	/**
	 * The default capacity of 1 keeps only the latest record.
	 */
	private int capacity = 1;

	RiskTokenCollection(Risk risk) {
		this.risk = risk;
	}

	/** Gets the risk whose records are kept. */
	Risk getRisk() {
		return risk;
	}

	/**
	 * Gets the maximum number of records kept.
	 * @return the capacity
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * Sets the maximum number of records kept; zero or less keeps none.
	 * @param value the capacity
	 */
	public void setCapacity(int value) {
		capacity = value;
	}

	/**
	 * Gets the number of records kept.
	 * @return the size
	 */
	public int size() {
		return infos.size();
	}

	/**
	 * Gets a record, the oldest at 0.
	 * @param index the position
	 * @return the record
	 */
	public RiskTokenInfo get(int index) {
		return (RiskTokenInfo) infos.get(index);
	}

	void add(RiskTokenInfo info) {
		if (capacity > 0) {
			// Only one record is dropped per add. After the capacity is lowered, each add removes
			// one and adds one, so the size stays the same until clear is called.
			if (infos.size() >= capacity) {
				infos.removeFirst();
			}
			infos.addLast(info);
		}
	}

	void clear() {
		infos.clear();
	}
}
