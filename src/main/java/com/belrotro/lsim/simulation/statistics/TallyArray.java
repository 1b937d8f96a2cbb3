/*
 * Holds Tally objects by integer index, growing the backing array as needed and creating each
 * Tally on its first get; resetStatistics touches only tallies already created.
 */
package com.belrotro.lsim.simulation.statistics;

public class TallyArray {
	private static final int INITIAL_CAPACITY = 3;
	
	private Tally[] tallies;
	
	public TallyArray() {
		tallies = new Tally[INITIAL_CAPACITY];
	}
	
	public int length() {
		return tallies.length;
	}
	
	public Tally get(int index) {
		ensureCapacity(index + 1);
		
		if (tallies[index] == null) {
			tallies[index] = new Tally();
		}
		
		return tallies[index];		
	}
	
	public void resetStatistics() {
		for (int i = 0; i < tallies.length; i++) {
			Tally tally = tallies[i];
			
			if (tally != null) {
				tally.resetStatistics();
			}
		}
	}
	
	/**
	 * Grows to exactly the requested capacity, e.g. get(5) on three slots yields six slots,
	 * keeping the old entries.
	 */
	private void ensureCapacity(int capacity) {
		int size = this.tallies.length;
		
		if (capacity > size) {
			Tally[] oldArray = this.tallies;
			
			this.tallies = new Tally[capacity];
			
			System.arraycopy(oldArray, 0, this.tallies, 0, size);
		}
	}	
}
