/*
 * Tests for the statistics classes: a Tally's running sums, mean, spread and extremes and its
 * reset, a TallyArray that creates tallies on demand, and ChiSqrDistribution.inverse checked
 * against tabulated quantiles and an out-of-range probability.
 */
package com.belrotro.lsim.simulation.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

import org.junit.Test;

public class StatisticsTest
{
	@Test
	public void tallySummarisesObservationsUntilReset()
	{
		Tally tally = new Tally();
		tally.update(4);
		tally.update(2);
		assertEquals(2, tally.getNumberOfObservations());
		assertEquals(6.0, tally.getSum(), 0.0);
		// 4*4 + 2*2 = 20.
		assertEquals(20.0, tally.getSumOfSquares(), 0.0);
		assertEquals(3.0, tally.getMean(), 0.0);
		// Deviations from the mean 3 are 1 and -1, so sqrt((1+1)/2) = 1; the test expects division
		// by n, since n-1 would give about 1.414.
		assertEquals(1.0, tally.getStandardDeviation(), 1e-12);
		assertEquals(2.0, tally.getMin(), 0.0);
		assertEquals(4.0, tally.getMax(), 0.0);

		tally.resetStatistics();
		tally.update(7);
		assertEquals(1, tally.getNumberOfObservations());
		assertEquals(7.0, tally.getMean(), 0.0);
		// The old extremes 2 and 4 must be cleared by the reset for both to equal 7.
		assertEquals(7.0, tally.getMin(), 0.0);
		assertEquals(7.0, tally.getMax(), 0.0);
	}

	@Test
	public void tallyArrayGrowsToAnyIndexAndResetsEveryTally()
	{
		TallyArray tallies = new TallyArray();
		tallies.get(5).update(3);
		// Asking for index 5 grows the array to slots 0 through 5.
		assertEquals(6, tallies.length());
		assertSame(tallies.get(5), tallies.get(5));
		assertEquals(0, tallies.get(1).getNumberOfObservations());

		tallies.resetStatistics();
		assertEquals(0, tallies.get(5).getNumberOfObservations());
	}

	@Test
	public void chiSquareQuantilesMatchTheTables() throws OutOfBoundsException
	{
		assertEquals(3.841, new ChiSqrDistribution(1).inverse(0.95), 1e-3);
		assertEquals(5.991, new ChiSqrDistribution(2).inverse(0.95), 1e-3);
		assertEquals(18.307, new ChiSqrDistribution(10).inverse(0.95), 1e-3);
		assertEquals(0.455, new ChiSqrDistribution(1).inverse(0.5), 1e-3);
		// Zero degrees of freedom is expected to give exactly 0.
		assertEquals(0.0, new ChiSqrDistribution(0).inverse(0.95), 0.0);
	}

	@Test
	public void chiSquareQuantileRejectsAProbabilityOutsideZeroToOne()
	{
		try
		{
			// 1.5 lies outside 0 to 1, so reaching fail means no exception was thrown.
			new ChiSqrDistribution(2).inverse(1.5);
			fail("expected OutOfBoundsException");
		}
		catch (OutOfBoundsException e)
		{
			// expected
		}
	}
}
