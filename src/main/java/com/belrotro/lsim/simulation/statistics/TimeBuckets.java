/*
 * Accumulates model time per integer bucket: each update credits the time elapsed since the
 * previous update to the given index, so callers pass the state that held over that interval.
 */
package com.belrotro.lsim.simulation.statistics;

import com.belrotro.lsim.simulation.core.Model;

public class TimeBuckets {
	private Model model;
	private double lastUpdateTime;
	private double[] buckets;
	
	public TimeBuckets(Model model) {
		this.model = model;
		
		this.lastUpdateTime = model.getCurrentTime();
		this.buckets = new double[1];
	}
	
	public void update(int index) {
		double timeDiffInSeconds = model.getCurrentTime() - lastUpdateTime;
		
		if (timeDiffInSeconds > 0) {
			// A negative index still advances the clock without crediting any bucket, discarding
			// that interval.
			if (index >= 0) {
				ensureCapacity(index);
				this.buckets[index] = this.buckets[index] + timeDiffInSeconds;
			}
			
			this.lastUpdateTime = model.getCurrentTime();			
		}
	}
	
	public double get(int index) {
		ensureCapacity(index);
		
		return buckets[index];
	}
	
	public void resetStatistics() {
		lastUpdateTime = model.getCurrentTime();
		buckets = new double[1];
	}
	
	
	/**
	 * Grows to exactly index + 1 slots, so unseen buckets read as 0.
	 */
	private void ensureCapacity(int index) {
		int newSize = index + 1;
		
		if (buckets.length < newSize) {
			double[] newBuckets = new double[newSize];
			
			System.arraycopy(buckets, 0, newBuckets, 0, buckets.length);
				
			buckets = newBuckets;
		}
	}	
}
