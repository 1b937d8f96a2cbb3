/*
 * Drives the generated PAF lexer and parser directly on expression strings and turns the parse
 * tree into ExprNode objects. The tests check the shape of that tree: arithmetic precedence and
 * left grouping, the binding order of comparisons, "and" and "or", the name and arguments of a
 * function call, and recovery from syntax errors. Literal values are read back by running a
 * LiteralEvaluator visitor over a node.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.junit.Test;

/**
 * Parses PAF expressions as PAFExpressionParameterAdapter does and checks the expression tree.
 */
public class PAFExpressionParserTest
{
	/**
	 * Kept in a field so a test can ask the latest parser for its syntax error count after parse
	 * returns.
	 */
	private PAFExpressionParser parser;

	private ExprNode parse(String expression) throws RecognitionException
	{
		parser = new PAFExpressionParser(new CommonTokenStream(
				new PAFExpressionLexer(new ANTLRStringStream(expression + "\r\n"))));
		return ExprNode.fromTree((CommonTree) parser.prog().getTree());
	}

	private static Object literal(ExprNode node)
	{
		LiteralEvaluator evaluator = new LiteralEvaluator();
		node.accept(evaluator);
		return evaluator.getValue();
	}

	@Test
	public void arithmeticBindsTighterThanAdditionAndGroupsToTheLeft() throws RecognitionException
	{
		// The text reads as 1 + (2 * 3): the root is PLUS, with the product as its right child.
		BinaryNode sum = (BinaryNode) parse("1 + 2 * 3");
		assertEquals(PAFExpressionParser.PLUS, sum.getOperator());
		// Numeric literals come back as the Double 1.0, so assertEquals compares them as equal
		// objects.
		assertEquals(1.0, literal(sum.getLeft()));
		assertEquals(PAFExpressionParser.MULT, ((BinaryNode) sum.getRight()).getOperator());

		BinaryNode product = (BinaryNode) parse("(1 + 2) * 3");
		assertEquals(PAFExpressionParser.MULT, product.getOperator());
		assertEquals(PAFExpressionParser.PLUS, ((BinaryNode) product.getLeft()).getOperator());

		// The text reads as (3 - 2) - 1, so the left child is the inner MINUS and the right child
		// is the literal 1.
		BinaryNode difference = (BinaryNode) parse("3 - 2 - 1");
		assertEquals(PAFExpressionParser.MINUS, ((BinaryNode) difference.getLeft()).getOperator());
		assertEquals(1.0, literal(difference.getRight()));
	}

	@Test
	public void comparisonsBindTighterThanAndWhichBindsTighterThanOr() throws RecognitionException
	{
		BinaryNode or = (BinaryNode) parse("1 < 2 and 3 >= 2 or 1 != 2");
		assertEquals(PAFExpressionParser.OR, or.getOperator());
		BinaryNode and = (BinaryNode) or.getLeft();
		assertEquals(PAFExpressionParser.AND, and.getOperator());
		assertEquals(PAFExpressionParser.LT, ((BinaryNode) and.getLeft()).getOperator());
		assertEquals(PAFExpressionParser.GE, ((BinaryNode) and.getRight()).getOperator());
		assertEquals(PAFExpressionParser.NOT_EQUAL, ((BinaryNode) or.getRight()).getOperator());
	}

	@Test
	public void functionCallKeepsTheLastNamePartAndTypedArguments() throws RecognitionException
	{
		FunctionNode call = (FunctionNode) parse("bpsim:getResource('Clerk', 2)");
		assertEquals("getResource", call.getName());
		assertEquals(2, call.getArgs().length);
		ConstantNode name = (ConstantNode) call.getArgs()[0];
		assertEquals(0, name.getType());
		// A string literal is type 0 and keeps its single quotes; the number 2 is type 1 and reads
		// as 2.0.
		assertEquals("'Clerk'", literal(name));
		assertEquals(1, ((ConstantNode) call.getArgs()[1]).getType());
		assertEquals(2.0, literal(call.getArgs()[1]));
	}

	@Test
	public void badExpressionIsReportedAndRecoveredFrom() throws RecognitionException
	{
		// With an operand missing, one syntax error is counted and the PLUS node is still built,
		// with a null right child.
		BinaryNode missingOperand = (BinaryNode) parse("1 +");
		assertEquals(1, parser.getNumberOfSyntaxErrors());
		assertEquals(PAFExpressionParser.PLUS, missingOperand.getOperator());
		assertNull(missingOperand.getRight());

		// The extra token is reported once, and the tree is just the first constant.
		ExprNode extraToken = parse("1 2");
		assertEquals(1, parser.getNumberOfSyntaxErrors());
		assertTrue(extraToken instanceof ConstantNode);
		assertEquals(1.0, literal(extraToken));
	}
}
