/*
 * Holds a string produced by expression evaluation and carries out the operators with it as the
 * left operand. Every arithmetic operator appends the right operand's toString, and comparisons
 * order the two strings as text, ignoring case.
 */
package com.belrotro.lsim.simulation.core;

class StringExpressionResult extends CodeExpressionResult
{
	private String value;
	
	StringExpressionResult(String value)
	{
		this.value = value;
	}
	
	public Object getResult()
	{
		return this.value;
	}
	
	/**
	 * Throws NumberFormatException when the text is not a whole number, such as "2.5".
	 */
	public long toLong()
	{
		return Long.parseLong(this.value);
	}
	
	public double toDouble()
	{
		return Double.parseDouble(this.value);
	}
	
	public String toString()
	{
		return this.getResult().toString();
	}
	
	/**
	 * Only "true" in any letter case is true; "1" or "yes" give false.
	 */
	public boolean toBoolean()
	{
		return this.value.compareToIgnoreCase("true") == 0;
	}
	
	protected CodeExpressionResult add(CodeExpressionResult right)
	{
		return new StringExpressionResult(this.value + right.toString());
	}
	
	/**
	 * Concatenates rather than subtracting: "a" minus a double result of 1 gives "a1.0".
	 */
	protected CodeExpressionResult subtract(CodeExpressionResult right)
	{
		return this.add(right);
	}
	
	protected CodeExpressionResult multiply(CodeExpressionResult right)
	{
		return this.add(right);
	}
	
	protected CodeExpressionResult divide(CodeExpressionResult right)
	{
		return this.add(right);
	}
	
	/**
	 * Compares as text, not numerically: "10" is less than "9" because '1' sorts before '9'.
	 */
	protected CodeExpressionResult lessThan(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) < 0) );
	}
	
	protected CodeExpressionResult lessThanOrEqual(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) < 0) || (this.value.compareToIgnoreCase(right.toString()) == 0) );
	}
	
	protected CodeExpressionResult greaterThan(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) > 0) );
	}
	
	protected CodeExpressionResult greaterThanOrEqual(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) == 0) || (this.value.compareToIgnoreCase(right.toString()) > 0) );
	}
	
	protected CodeExpressionResult equals(CodeExpressionResult right)
	{
		// Case is ignored, so "Abc" equals "abc".
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) == 0) );
	}
	
	protected CodeExpressionResult notEquals(CodeExpressionResult right)
	{
		return new BooleanExpressionResult( (this.value.compareToIgnoreCase(right.toString()) != 0) );
	}

}
