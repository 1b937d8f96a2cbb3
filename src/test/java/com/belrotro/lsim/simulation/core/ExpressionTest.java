/*
 * Compiles texts into one shared Expression and evaluates each with a null argument. It checks
 * operator precedence and left grouping, a whole number compared with a fraction, and the compile
 * error for incomplete text. It also checks that text rewritten by the PAF adapter keeps the
 * meaning of each comparison, logic and mod operator.
 */
package com.belrotro.lsim.simulation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions.PAFExpressionParameterAdapter;

import org.junit.Test;

/**
 * Evaluates expression texts as conditions and task times do, and BPSim expressions through the
 * PAF adapter, whose operator codes CodeBinaryExpression must read the same way.
 */
public class ExpressionTest
{
	/**
	 * JUnit 4 builds a new test object for each test method, so the setExpression calls of one
	 * test never reach another.
	 */
	private final Expression expression = new Expression(new Model(), "condition");

	private double evaluate(String text) throws ScriptCompileException
	{
		expression.setExpression(text);
		return expression.evaluateDouble(null);
	}

	private boolean evaluatePaf(String text) throws ScriptCompileException
	{
		// The adapter rewrites the PAF text before setExpression compiles it, so a wrongly mapped
		// operator code shows up as a wrong truth value here.
		expression.setExpression(PAFExpressionParameterAdapter.adapt(text));
		return expression.evaluateBoolean(null);
	}

	@Test
	public void textExpressionsFollowOperatorPrecedence() throws ScriptCompileException
	{
		assertEquals(14.0, evaluate("2 + 3 * 4"), 0.0);
		assertEquals(20.0, evaluate("(2 + 3) * 4"), 0.0);
		// The result is 1 only when subtraction groups to the left; 9 - (4 - 4) would give 9.
		assertEquals(1.0, evaluate("9 - 4 - 4"), 0.0);
		// "and" binds tighter than "or", so this reads (true and false) or false, which is false;
		// the grouped text below is true.
		expression.setExpression("1 < 2 and 3 >= 4 or 2 != 2");
		assertFalse(expression.evaluateBoolean(null));
		expression.setExpression("1 < 2 and (3 >= 4 or 2 = 2)");
		assertTrue(expression.evaluateBoolean(null));
	}

	/** A whole number compared with a fraction keeps the fraction. */
	@Test
	public void wholeNumberComparesWithAFraction() throws ScriptCompileException
	{
		expression.setExpression("1 < 1.5");
		assertTrue(expression.evaluateBoolean(null));
		expression.setExpression("2 = 2.5");
		assertFalse(expression.evaluateBoolean(null));
	}

	@Test
	public void badTextDoesNotCompile()
	{
		try
		{
			expression.setExpression("2 +");
			fail("expected ScriptCompileException");
		}
		catch (ScriptCompileException e)
		{
			// expected
		}
	}

	@Test
	public void pafOperatorsKeepTheirMeaning() throws ScriptCompileException
	{
		assertTrue(evaluatePaf("1 < 2 and 2 <= 2 and 3 > 2 and 3 >= 3"));
		assertTrue(evaluatePaf("2 = 2 and 1 != 2 and 7 mod 4 = 3"));
		assertFalse(evaluatePaf("2 < 1 or 3 <= 2 or 1 > 2 or 1 >= 2"));
		assertFalse(evaluatePaf("2 = 1 or 2 != 2"));
	}
}
