package com.belrotro.lsim.simulation.statistics;

/**
 * Collects summary statistics about events that have something in common. A common use of a tally variable is to collect response times
 * at each node. In that case dataValue is the response time. The observations x(1), x(2), x(3),..., x(n) generate the statistics.<br>
 * <br>
 * <b>Usage</b>
 * <ul>
 * 	<li>Create instance of a tally</li>
 * 	<li>Call update with dataValue for each observation</li>
 * 	<li>Retrieve statistics</li>
 *  <li>Reset statistics, for example after a warm-up period</li>
 * </ul>
 */
public class Tally extends Collector {
	private double sum;
	private double sumOfSquares;

	@Override
	public void update(double value) {
		// The base class counts observations; sum and sumOfSquares are added on top of that.
		super.update(value);

		sum += value;
		sumOfSquares += value * value;
	}

	public double getSum() {
		return sum;
	}

	public double getSumOfSquares() {
		return sumOfSquares;
	}

	public double getMean() {
		return super.getNumberOfObservations() > 0 ? (sum / super.getNumberOfObservations()) : 0;
	}

	public double getStandardDeviation() {
		double standardDeviation = 0;

		if (super.getNumberOfObservations() > 0) {
			double mean = getMean();
			// Population deviation from sqrt(E[x^2] - mean^2); abs guards against a slightly
			// negative difference from rounding. Example: 2 and 4 give mean 3, E[x^2] 10,
			// deviation 1.
			standardDeviation = Math.sqrt(Math.abs(mean * mean - sumOfSquares / super.getNumberOfObservations()));
		}

		return standardDeviation;
	}

	@Override
	public void resetStatistics() {
		// Both sums must be cleared with the base count, or the mean would mix pre- and post-reset
		// data.
		super.resetStatistics();

		sum           = 0;
		sumOfSquares 		= 0;
	}

}
