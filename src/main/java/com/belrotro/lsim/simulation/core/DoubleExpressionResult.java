package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.misc.MathHelper;

class DoubleExpressionResult extends CodeExpressionResult
{
	private double value;
	
	DoubleExpressionResult(double value)
	{
		this.value = value;
	}
	
	public Object getResult()
	{
		return new Double(this.value);
	}
	
	/**
	 * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
	 */
	public long toLong()
	{
		return (long)this.value;
	}
	
	public double toDouble()
	{
		return this.value;
	}
	
	public String toString()
	{
		return this.getResult().toString();
	}
	
	/**
	 * Any nonzero value is true, and NaN also counts as true because NaN != 0 holds.
	 */
	public boolean toBoolean()
	{
		return (this.value != 0);
	}
	
	protected CodeExpressionResult add(CodeExpressionResult right)
	{
		return new DoubleExpressionResult(this.value + right.toDouble());
	}
	
	protected CodeExpressionResult subtract(CodeExpressionResult right)
	{
		return new DoubleExpressionResult(this.value - right.toDouble());
	}
	
	protected CodeExpressionResult multiply(CodeExpressionResult right)
	{
		return new DoubleExpressionResult(this.value * right.toDouble());
	}
	
	/**
	 * Follows floating-point rules with no exception: 1.0 divided by 0 gives Infinity and 0
	 * divided by 0 gives NaN.
	 */
	protected CodeExpressionResult divide(CodeExpressionResult right)
	{
		return new DoubleExpressionResult(this.value / right.toDouble());
	}
	
	/**
	 * Values within the default epsilon of each other count as equal, so this is false for values
	 * within epsilon even when the left value is slightly smaller.
	 */
	protected CodeExpressionResult lessThan(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( MathHelper.isRoughlyLessThan(this.value,  right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}
	
	protected CodeExpressionResult lessThanOrEqual(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( MathHelper.isRoughlyLessThanOrEqual(this.value,  right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}
	
	protected CodeExpressionResult greaterThan(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( MathHelper.isRoughlyGreaterThan(this.value,  right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}
	
	protected CodeExpressionResult greaterThanOrEqual(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( MathHelper.isRoughlyGreaterThanOrEqual(this.value, right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}
	
	protected CodeExpressionResult equals(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( MathHelper.isRoughlyEqual(this.value, right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}
	
	protected CodeExpressionResult notEquals(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( !MathHelper.isRoughlyEqual(this.value, right.toDouble(), ModelOptions.getDefaultEqualityEpsilon()) );
	}

}
