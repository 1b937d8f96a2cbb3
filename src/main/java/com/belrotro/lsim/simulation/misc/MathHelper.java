package com.belrotro.lsim.simulation.misc;

/**
 * Compares floating point values with a tolerance, so that values that differ only by rounding
 * count as equal.
 */
public class MathHelper
{
	/**
	 * Tells whether two values differ by no more than epsilon.
	 */
	public static boolean isRoughlyEqual(double left, double right, double epsilon)
	{
		// Inclusive: a difference of exactly epsilon counts as equal. With NaN on either side,
		// every method here returns false.
		return Math.abs(left - right) <= epsilon;
	}

	/**
	 * Tells whether left is less than right by more than epsilon.
	 */
	public static boolean isRoughlyLessThan(double left, double right, double epsilon)
	{
		// Example with epsilon 0.01: 1.0 is not less than 1.005, but is less than 1.02.
		return left < right && !isRoughlyEqual(left, right, epsilon);
	}

	/**
	 * Tells whether left is less than right or roughly equal to it.
	 */
	public static boolean isRoughlyLessThanOrEqual(double left, double right, double epsilon)
	{
		return left < right || isRoughlyEqual(left, right, epsilon);
	}

	/**
	 * Tells whether left is greater than right by more than epsilon.
	 */
	public static boolean isRoughlyGreaterThan(double left, double right, double epsilon)
	{
		return left > right && !isRoughlyEqual(left, right, epsilon);
	}

	/**
	 * Tells whether left is greater than right or roughly equal to it.
	 */
	public static boolean isRoughlyGreaterThanOrEqual(double left, double right, double epsilon)
	{
		return left > right || isRoughlyEqual(left, right, epsilon);
	}
}
