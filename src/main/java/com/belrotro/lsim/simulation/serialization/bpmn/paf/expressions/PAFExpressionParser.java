/*
 * Parses a token stream into CommonTree expression trees using recursive descent, with one method
 * per grammar rule. prog loops over statement, and statement calls expression. expression descends
 * through orExpression, andExpression, equalityExpression, relationalExpression,
 * additiveExpression, multiplicativeExpression, signedFactor and factor, so each later level binds
 * tighter; factor and actualParameter re-enter expression for parentheses and call arguments. Each
 * rule reads lookahead from the inherited input stream, builds nodes through the adaptor field and
 * pushes and pops follow sets on the shared recognizer state around sub-rule calls. Every rule
 * catches its own RecognitionException, reports it, resynchronises and returns an error node, so
 * callers normally get a tree back even for bad input.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import org.antlr.runtime.BitSet;

public class PAFExpressionParser extends org.antlr.runtime.Parser {
	/**
	 * Indexed by token type: entry n names type n. Index 23 is NUM_INT and index 31 is the literal
	 * '.', which matches T__31 below. getTokenNames hands this array to the inherited error
	 * reporting so messages can print token names instead of numbers.
	 */
	public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AND", "ARGLIST",
			"COLON", "COMMA", "DIVIDE", "EQUAL", "FUNCALL", "GE", "GT", "LE", "LPAREN", "LT", "Letter", "MINUS", "MOD",
			"MULT", "NCName", "NEWLINE", "NOT_EQUAL", "NUM_INT", "OR", "PLUS", "QNAME", "RPAREN", "STRING_LITERAL",
			"UNION", "WS", "'.'" };
	/**
	 * LA returns EOF past the end of input. No lookahead test here accepts it, so reaching the end
	 * always falls into the default or error branch of whatever decision is pending.
	 */
	public static final int EOF = -1;
	/**
	 * Type of the literal '.' token used in decimal numbers; the rule bodies compare against the
	 * literal 31 rather than this constant, so both must change together.
	 */
	public static final int T__31 = 31;
	public static final int AND = 4;
	/**
	 * ARGLIST, FUNCALL and QNAME are never matched from input here. The rewrites in parameterList,
	 * functionCall and qName create nodes of these types to label subtrees.
	 */
	public static final int ARGLIST = 5;
	public static final int COLON = 6;
	public static final int COMMA = 7;
	public static final int DIVIDE = 8;
	public static final int EQUAL = 9;
	public static final int FUNCALL = 10;
	/**
	 * Several lookahead tests use numeric ranges over these constants. GE..LE covers GE, GT and
	 * LE; MOD..MULT covers MOD and MULT; NCName..NEWLINE covers NCName and NEWLINE. Renumbering
	 * any constant silently changes which tokens those tests accept.
	 */
	public static final int GE = 11;
	public static final int GT = 12;
	public static final int LE = 13;
	public static final int LPAREN = 14;
	public static final int LT = 15;
	public static final int Letter = 16;
	public static final int MINUS = 17;
	public static final int MOD = 18;
	public static final int MULT = 19;
	public static final int NCName = 20;
	public static final int NEWLINE = 21;
	public static final int NOT_EQUAL = 22;
	public static final int NUM_INT = 23;
	public static final int OR = 24;
	public static final int PLUS = 25;
	public static final int QNAME = 26;
	public static final int RPAREN = 27;
	public static final int STRING_LITERAL = 28;
	public static final int UNION = 29;
	public static final int WS = 30;

	/**
	 * There are no delegate recognizers, so an empty array is returned.
	 */
	public org.antlr.runtime.Parser[] getDelegates() {
		return new org.antlr.runtime.Parser[] {};
	}

	/**
	 * Starts with a fresh shared state, so the follow stack, error-recovery flag and failure count
	 * begin empty for this parser alone.
	 */
	public PAFExpressionParser(org.antlr.runtime.TokenStream input) {
		this(input, new org.antlr.runtime.RecognizerSharedState());
	}

	/**
	 * Passing an existing state lets this parser share its follow stack and error flags with
	 * another recognizer. Every rule here pushes and pops that stack, so the state must not be
	 * used by two parses at once.
	 */
	public PAFExpressionParser(org.antlr.runtime.TokenStream input, org.antlr.runtime.RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * Creates every node the rules build. Each rule casts the adaptor's results to CommonTree, so
	 * a replacement adaptor must produce CommonTree nodes or a subclass; otherwise the rules fail
	 * with ClassCastException.
	 */
	protected org.antlr.runtime.tree.TreeAdaptor adaptor = new org.antlr.runtime.tree.CommonTreeAdaptor();

	/**
	 * Takes effect for rule calls started afterwards. The rewrite streams a rule creates on entry
	 * keep the adaptor they were given, so swapping adaptors in the middle of a parse mixes nodes
	 * from both.
	 */
	public void setTreeAdaptor(org.antlr.runtime.tree.TreeAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public org.antlr.runtime.tree.TreeAdaptor getTreeAdaptor() {
		return adaptor;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public String[] getTokenNames() {
		return PAFExpressionParser.tokenNames;
	}

	public String getGrammarFileName() {
		return "D:\\Dev\\Work\\Java\\antlr\\PAF3\\PAFExpression.g";
	}

	/**
	 * Holds the start and stop tokens inherited from ParserRuleReturnScope plus the built tree.
	 * The tree field is package-private, so rule code writes it directly while outside callers use
	 * getTree. Each rule below has a holder class of the same shape.
	 */
	public static class prog_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "prog"
	// prog : ( statement )+ ;
	public final PAFExpressionParser.prog_return prog() throws org.antlr.runtime.RecognitionException {
		// Entry rule. Each statement's tree is added under one nil root, so several non-blank
		// lines give a flat list of expression trees. For example "1+2\n\n3\n" gives (PLUS 1 2)
		// and 3 side by side; the blank line adds nothing.
		PAFExpressionParser.prog_return retval = new PAFExpressionParser.prog_return();
		// Captured before anything is consumed; it fixes the token boundaries and, on error, the
		// start of the error node's span.
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		PAFExpressionParser.statement_return statement1 = null;

		try {
			// ( statement )+
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				// Counts matched statements so that the loop can tell "stop after at least one"
				// from "nothing matched at all".
				int cnt1 = 0;
				loop1: do {
					int alt1 = 2;
					int LA1_0 = input.LA(1);

					// Tokens that can begin a statement: those that start an expression, plus
					// NEWLINE through the NCName..NEWLINE range. Any other token, including EOF,
					// ends the loop.
					if ((LA1_0 == LPAREN || LA1_0 == MINUS || (LA1_0 >= NCName && LA1_0 <= NEWLINE) || LA1_0 == NUM_INT
							|| LA1_0 == PLUS || LA1_0 == STRING_LITERAL || LA1_0 == 31)) {
						alt1 = 1;
					}

					switch (alt1) {
					case 1:
						// statement
					{
						// pushFollow records what may follow a statement here, so that match and
						// recover inside the callee can resynchronise. The paired state._fsp--
						// pops it after the call returns. Every sub-rule call in the class uses
						// this pair, and dropping the pop leaves stale sets that skew later
						// recovery.
						pushFollow(FOLLOW_statement_in_prog80);
						statement1 = statement();

						state._fsp--;

						// A blank-line statement returns a null tree, and the adaptor adds nothing
						// for a null child, so blank lines leave no trace in the program tree.
						adaptor.addChild(root_0, statement1.getTree());

					}
						break;

					default:
						// Reached when the first token cannot start a statement. Empty input, or
						// input opening with a token such as RPAREN, raises EarlyExitException
						// here, which the catch below turns into an error node.
						if (cnt1 >= 1)
							break loop1;
						org.antlr.runtime.EarlyExitException eee = new org.antlr.runtime.EarlyExitException(1, input);
						throw eee;
					}
					cnt1++;
				} while (true);

			}

			// LT(-1) is the last token consumed by this rule, which becomes the tree's stop
			// boundary.
			retval.stop = input.LT(-1);

			// rulePostProcessing unwraps a nil root: with one child it returns that child, and
			// with no children it returns null. A single-statement program therefore returns that
			// expression's tree directly, and a program of only blank lines returns null.
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			// Records the token range on the tree so consumers can map nodes back to input
			// positions.
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			// Reports through the inherited error display, then consumes tokens until one is in
			// the combined follow sets. The returned error node spans from the rule's start token
			// to the last consumed token, so callers detect failure by node type rather than by an
			// exception. Every rule ends with this same handler.
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "prog"

	public static class statement_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "statement"
	// statement : ( expression NEWLINE -> expression | NEWLINE
	// -> );
	public final PAFExpressionParser.statement_return statement() throws org.antlr.runtime.RecognitionException {
		// A statement is either an expression ended by NEWLINE, which keeps only the expression's
		// tree, or a lone NEWLINE, which yields a null tree. The NEWLINE token never appears in
		// the output.
		PAFExpressionParser.statement_return retval = new PAFExpressionParser.statement_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token NEWLINE3 = null;
		org.antlr.runtime.Token NEWLINE4 = null;
		PAFExpressionParser.expression_return expression2 = null;

		org.antlr.runtime.tree.CommonTree NEWLINE3_tree = null;
		org.antlr.runtime.tree.CommonTree NEWLINE4_tree = null;
		// The rewrite streams collect the matched tokens and subtrees so that the rewrite step
		// below can pick what to keep. NEWLINE is collected but never read back.
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_NEWLINE = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token NEWLINE");
		org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_expression = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
				adaptor, "rule expression");
		try {
			// ( expression NEWLINE -> expression | NEWLINE -> )
			int alt2 = 2;
			int LA2_0 = input.LA(1);

			// Tokens that start an expression; the NCName..NCName range is NCName alone. NEWLINE
			// is tested separately as the blank-line alternative, and any other token throws
			// NoViableAltException, which the rule's own handler catches.
			if ((LA2_0 == LPAREN || LA2_0 == MINUS || (LA2_0 >= NCName && LA2_0 <= NCName) || LA2_0 == NUM_INT
					|| LA2_0 == PLUS || LA2_0 == STRING_LITERAL || LA2_0 == 31)) {
				alt2 = 1;
			} else if ((LA2_0 == NEWLINE)) {
				alt2 = 2;
			} else {
				org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("", 2, 0,
						input);

				throw nvae;

			}
			switch (alt2) {
			case 1:
				// expression NEWLINE
			{
				pushFollow(FOLLOW_expression_in_statement94);
				expression2 = expression();

				state._fsp--;

				stream_expression.add(expression2.getTree());
				// After the expression stops, the next token must be NEWLINE. With input "1 2\n"
				// the expression ends after 1 and NUM_INT sits here, so match's inherited mismatch
				// handling reports the error.
				NEWLINE3 = (org.antlr.runtime.Token) match(input, NEWLINE, FOLLOW_NEWLINE_in_statement96);
				stream_NEWLINE.add(NEWLINE3);

				// AST REWRITE
				// elements: expression
				// rule labels: retval
				retval.tree = root_0;
				org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_retval = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.getTree() : null);

				// The rewrite discards whatever root_0 held and builds its output on a fresh nil
				// root.
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
				// -> expression
				{
					// Takes the one collected expression tree; the matched NEWLINE is not emitted.
					adaptor.addChild(root_0, stream_expression.nextTree());

				}

				retval.tree = root_0;
			}
				break;
			case 2:
				// NEWLINE
			{
				NEWLINE4 = (org.antlr.runtime.Token) match(input, NEWLINE, FOLLOW_NEWLINE_in_statement108);
				stream_NEWLINE.add(NEWLINE4);

				// AST REWRITE
				// rule labels: retval
				retval.tree = root_0;
				org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_retval = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.getTree() : null);

				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
				// ->
				{
					// The empty rewrite makes root_0 null, so rulePostProcessing and the returned
					// tree are both null for a blank line.
					root_0 = null;
				}

				retval.tree = root_0;
			}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "statement"

	public static class expression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "expression"
	// expression : orExpression ;
	public final PAFExpressionParser.expression_return expression() throws org.antlr.runtime.RecognitionException {
		// Adds no node of its own. rulePostProcessing unwraps the nil root to the orExpression
		// tree, so the result is exactly that tree. factor and actualParameter call this rule too,
		// which is how parentheses and call arguments reach the full operator set.
		PAFExpressionParser.expression_return retval = new PAFExpressionParser.expression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		PAFExpressionParser.orExpression_return orExpression5 = null;

		try {
			// orExpression
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_orExpression_in_expression138);
				orExpression5 = orExpression();

				state._fsp--;

				adaptor.addChild(root_0, orExpression5.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "expression"

	public static class orExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "orExpression"
	// orExpression : andExpression ( op= OR
	// andExpression )* ;
	public final PAFExpressionParser.orExpression_return orExpression() throws org.antlr.runtime.RecognitionException {
		// Lowest-precedence binary level. Each OR becomes the new root over everything parsed so
		// far, which makes the operator left-associative. For example, a OR b OR c builds (OR a b)
		// and then (OR (OR a b) c).
		PAFExpressionParser.orExpression_return retval = new PAFExpressionParser.orExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.andExpression_return andExpression6 = null;

		PAFExpressionParser.andExpression_return andExpression7 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// andExpression ( op= OR
			// andExpression )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_andExpression_in_orExpression154);
				// The first operand is required; a token that cannot start an andExpression fails
				// inside the callee.
				andExpression6 = andExpression();

				state._fsp--;

				adaptor.addChild(root_0, andExpression6.getTree());
				// ( op= OR andExpression )*
				loop3: do {
					int alt3 = 2;
					int LA3_0 = input.LA(1);

					// Only OR continues the loop. Any other token, such as NEWLINE, RPAREN or
					// COMMA, ends this level and is left for a caller.
					if ((LA3_0 == OR)) {
						alt3 = 1;
					}

					switch (alt3) {
					case 1:
						// op= OR andExpression
					{
						op = (org.antlr.runtime.Token) match(input, OR, FOLLOW_OR_in_orExpression157);
						// Order matters. The operator becomes root before the right operand is
						// parsed, so the left tree is its first child and the operand added below
						// is its second. Adding the operand first would make it a sibling of the
						// left tree instead of the second child.
						op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
						root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						pushFollow(FOLLOW_andExpression_in_orExpression160);
						andExpression7 = andExpression();

						state._fsp--;

						adaptor.addChild(root_0, andExpression7.getTree());

					}
						break;

					default:
						break loop3;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "orExpression"

	public static class andExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "andExpression"
	// andExpression : equalityExpression ( op= AND
	// equalityExpression )* ;
	public final PAFExpressionParser.andExpression_return andExpression() throws org.antlr.runtime.RecognitionException {
		// Same loop shape as orExpression, one level tighter. In x OR y AND z, andExpression
		// returns x alone when it meets OR. orExpression then calls andExpression again, which
		// builds (AND y z), giving (OR x (AND y z)).
		PAFExpressionParser.andExpression_return retval = new PAFExpressionParser.andExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.equalityExpression_return equalityExpression8 = null;

		PAFExpressionParser.equalityExpression_return equalityExpression9 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// equalityExpression ( op=
			// AND equalityExpression )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_equalityExpression_in_andExpression175);
				equalityExpression8 = equalityExpression();

				state._fsp--;

				adaptor.addChild(root_0, equalityExpression8.getTree());
				// ( op= AND equalityExpression )*
				loop4: do {
					int alt4 = 2;
					int LA4_0 = input.LA(1);

					// Only AND continues the loop; OR is left for orExpression.
					if ((LA4_0 == AND)) {
						alt4 = 1;
					}

					switch (alt4) {
					case 1:
						// op= AND equalityExpression
					{
						op = (org.antlr.runtime.Token) match(input, AND, FOLLOW_AND_in_andExpression178);
						op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
						root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						pushFollow(FOLLOW_equalityExpression_in_andExpression181);
						equalityExpression9 = equalityExpression();

						state._fsp--;

						adaptor.addChild(root_0, equalityExpression9.getTree());

					}
						break;

					default:
						break loop4;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "andExpression"

	public static class equalityExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "equalityExpression"
	// equalityExpression : relationalExpression ( ( op= EQUAL |
	// op= NOT_EQUAL ) relationalExpression )* ;
	public final PAFExpressionParser.equalityExpression_return equalityExpression()
			throws org.antlr.runtime.RecognitionException {
		// Equality level: EQUAL or NOT_EQUAL chain left-associatively, so a EQUAL b NOT_EQUAL c
		// gives (NOT_EQUAL (EQUAL a b) c). Its operands are relational trees, so a LT b EQUAL c
		// gives (EQUAL (LT a b) c).
		PAFExpressionParser.equalityExpression_return retval = new PAFExpressionParser.equalityExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.relationalExpression_return relationalExpression10 = null;

		PAFExpressionParser.relationalExpression_return relationalExpression11 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// relationalExpression ( ( op= EQUAL | op=
			// NOT_EQUAL ) relationalExpression )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_relationalExpression_in_equalityExpression198);
				relationalExpression10 = relationalExpression();

				state._fsp--;

				adaptor.addChild(root_0, relationalExpression10.getTree());
				// ( ( op= EQUAL | op= NOT_EQUAL )
				// relationalExpression )*
				loop6: do {
					int alt6 = 2;
					int LA6_0 = input.LA(1);

					// The outer test decides whether another operator follows at all; the inner
					// decision below picks which token to match.
					if ((LA6_0 == EQUAL || LA6_0 == NOT_EQUAL)) {
						alt6 = 1;
					}

					switch (alt6) {
					case 1:
						// ( op= EQUAL | op=
						// NOT_EQUAL ) relationalExpression
					{
						// ( op= EQUAL | op=
						// NOT_EQUAL )
						int alt5 = 2;
						int LA5_0 = input.LA(1);

						if ((LA5_0 == EQUAL)) {
							alt5 = 1;
						} else if ((LA5_0 == NOT_EQUAL)) {
							alt5 = 2;
						} else {
							org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("",
									5, 0, input);

							throw nvae;

						}
						switch (alt5) {
						case 1:
							// op= EQUAL
						{
							// Both branches make the matched operator the root over the tree built
							// so far, just as in orExpression, so the next operand becomes its
							// second child.
							op = (org.antlr.runtime.Token) match(input, EQUAL,
									FOLLOW_EQUAL_in_equalityExpression202);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 2:
							// op= NOT_EQUAL
						{
							op = (org.antlr.runtime.Token) match(input, NOT_EQUAL,
									FOLLOW_NOT_EQUAL_in_equalityExpression207);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;

						}

						pushFollow(FOLLOW_relationalExpression_in_equalityExpression211);
						relationalExpression11 = relationalExpression();

						state._fsp--;

						adaptor.addChild(root_0, relationalExpression11.getTree());

					}
						break;

					default:
						break loop6;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "equalityExpression"

	public static class relationalExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "relationalExpression"
	// relationalExpression : additiveExpression ( ( op= LT
	// | op= GT | op= LE | op= GE ) additiveExpression )* ;
	public final PAFExpressionParser.relationalExpression_return relationalExpression()
			throws org.antlr.runtime.RecognitionException {
		// Relational level: LT, GT, LE and GE, left-associative, binding tighter than equality and
		// looser than PLUS and MINUS. For example 1 PLUS 2 LT 4 gives (LT (PLUS 1 2) 4).
		PAFExpressionParser.relationalExpression_return retval = new PAFExpressionParser.relationalExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.additiveExpression_return additiveExpression12 = null;

		PAFExpressionParser.additiveExpression_return additiveExpression13 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// additiveExpression ( ( op= LT | op= GT |
			// op= LE | op= GE ) additiveExpression )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_additiveExpression_in_relationalExpression233);
				additiveExpression12 = additiveExpression();

				state._fsp--;

				adaptor.addChild(root_0, additiveExpression12.getTree());
				// ( ( op= LT | op= GT | op= LE | op= GE )
				// additiveExpression )*
				loop8: do {
					int alt8 = 2;
					int LA8_0 = input.LA(1);

					// GE..LE covers GE, GT and LE. LT is tested separately because LPAREN's number
					// lies between LE and LT, and a wider range would wrongly accept LPAREN as an
					// operator.
					if (((LA8_0 >= GE && LA8_0 <= LE) || LA8_0 == LT)) {
						alt8 = 1;
					}

					switch (alt8) {
					case 1:
						// ( op= LT | op= GT | op= LE |
						// op= GE ) additiveExpression
					{
						// ( op= LT | op= GT | op= LE |
						// op= GE )
						int alt7 = 4;
						// Chooses which of the four operator tokens to match; the default branch
						// raises NoViableAltException, which this rule's handler catches.
						switch (input.LA(1)) {
						case LT: {
							alt7 = 1;
						}
							break;
						case GT: {
							alt7 = 2;
						}
							break;
						case LE: {
							alt7 = 3;
						}
							break;
						case GE: {
							alt7 = 4;
						}
							break;
						default:
							org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("",
									7, 0, input);

							throw nvae;

						}

						switch (alt7) {
						case 1:
							// op= LT
						{
							// Each branch differs only in the expected token and follow set; the
							// matched token becomes the new root as in the other binary levels.
							op = (org.antlr.runtime.Token) match(input, LT, FOLLOW_LT_in_relationalExpression237);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 2:
							// op= GT
						{
							op = (org.antlr.runtime.Token) match(input, GT, FOLLOW_GT_in_relationalExpression242);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 3:
							// op= LE
						{
							op = (org.antlr.runtime.Token) match(input, LE, FOLLOW_LE_in_relationalExpression247);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 4:
							// op= GE
						{
							op = (org.antlr.runtime.Token) match(input, GE, FOLLOW_GE_in_relationalExpression252);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;

						}

						pushFollow(FOLLOW_additiveExpression_in_relationalExpression256);
						additiveExpression13 = additiveExpression();

						state._fsp--;

						adaptor.addChild(root_0, additiveExpression13.getTree());

					}
						break;

					default:
						break loop8;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "relationalExpression"

	public static class additiveExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "additiveExpression"
	// additiveExpression : multiplicativeExpression ( ( op=
	// PLUS | op= MINUS ) multiplicativeExpression )* ;
	public final PAFExpressionParser.additiveExpression_return additiveExpression()
			throws org.antlr.runtime.RecognitionException {
		// Additive level, left-associative. 1 MINUS 2 MINUS 3 starts with 1, makes MINUS root to
		// get (MINUS 1), adds 2 to get (MINUS 1 2), makes a second MINUS root over that, then adds
		// 3, giving (MINUS (MINUS 1 2) 3).
		PAFExpressionParser.additiveExpression_return retval = new PAFExpressionParser.additiveExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.multiplicativeExpression_return multiplicativeExpression14 = null;

		PAFExpressionParser.multiplicativeExpression_return multiplicativeExpression15 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// multiplicativeExpression ( ( op= PLUS | op=
			// MINUS ) multiplicativeExpression )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_multiplicativeExpression_in_additiveExpression281);
				multiplicativeExpression14 = multiplicativeExpression();

				state._fsp--;

				adaptor.addChild(root_0, multiplicativeExpression14.getTree());
				// ( ( op= PLUS | op= MINUS )
				// multiplicativeExpression )*
				loop10: do {
					int alt10 = 2;
					int LA10_0 = input.LA(1);

					// A binary MINUS or PLUS node built here has two children. The sign node from
					// signedFactor usually has one, which is how the two uses of the same token
					// type can be told apart.
					if ((LA10_0 == MINUS || LA10_0 == PLUS)) {
						alt10 = 1;
					}

					switch (alt10) {
					case 1:
						// ( op= PLUS | op= MINUS )
						// multiplicativeExpression
					{
						// ( op= PLUS | op= MINUS )
						int alt9 = 2;
						int LA9_0 = input.LA(1);

						if ((LA9_0 == PLUS)) {
							alt9 = 1;
						} else if ((LA9_0 == MINUS)) {
							alt9 = 2;
						} else {
							org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("",
									9, 0, input);

							throw nvae;

						}
						switch (alt9) {
						case 1:
							// op= PLUS
						{
							// A MINUS right after an operator is not handled here: after 1 MINUS,
							// the next call's signedFactor consumes the second MINUS, so 1 MINUS
							// MINUS 2 gives (MINUS 1 (MINUS 2)).
							op = (org.antlr.runtime.Token) match(input, PLUS, FOLLOW_PLUS_in_additiveExpression285);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 2:
							// op= MINUS
						{
							op = (org.antlr.runtime.Token) match(input, MINUS, FOLLOW_MINUS_in_additiveExpression290);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;

						}

						pushFollow(FOLLOW_multiplicativeExpression_in_additiveExpression294);
						multiplicativeExpression15 = multiplicativeExpression();

						state._fsp--;

						adaptor.addChild(root_0, multiplicativeExpression15.getTree());

					}
						break;

					default:
						break loop10;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "additiveExpression"

	public static class multiplicativeExpression_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "multiplicativeExpression"
	// multiplicativeExpression : signedFactor ( ( op= UNION |
	// op= MULT | op= DIVIDE | op= MOD ) signedFactor )* ;
	public final PAFExpressionParser.multiplicativeExpression_return multiplicativeExpression()
			throws org.antlr.runtime.RecognitionException {
		// Multiplicative level: UNION, MULT, DIVIDE and MOD share one precedence and chain left to
		// right. 1 PLUS 2 MULT 3 gives (PLUS 1 (MULT 2 3)), while a UNION b MULT c gives (MULT
		// (UNION a b) c) because UNION is not looser here.
		PAFExpressionParser.multiplicativeExpression_return retval = new PAFExpressionParser.multiplicativeExpression_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token op = null;
		PAFExpressionParser.signedFactor_return signedFactor16 = null;

		PAFExpressionParser.signedFactor_return signedFactor17 = null;

		org.antlr.runtime.tree.CommonTree op_tree = null;

		try {
			// signedFactor ( ( op= UNION | op= MULT |
			// op= DIVIDE | op= MOD ) signedFactor )*
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_signedFactor_in_multiplicativeExpression312);
				signedFactor16 = signedFactor();

				state._fsp--;

				adaptor.addChild(root_0, signedFactor16.getTree());
				// ( ( op= UNION | op= MULT | op= DIVIDE |
				// op= MOD ) signedFactor )*
				loop12: do {
					int alt12 = 2;
					int LA12_0 = input.LA(1);

					// DIVIDE, the MOD..MULT range and UNION are the continuing tokens; anything
					// else returns the tree built so far to additiveExpression.
					if ((LA12_0 == DIVIDE || (LA12_0 >= MOD && LA12_0 <= MULT) || LA12_0 == UNION)) {
						alt12 = 1;
					}

					switch (alt12) {
					case 1:
						// ( op= UNION | op= MULT | op=
						// DIVIDE | op= MOD ) signedFactor
					{
						// ( op= UNION | op= MULT | op=
						// DIVIDE | op= MOD )
						int alt11 = 4;
						// Picks the specific operator; the default branch raises
						// NoViableAltException, which this rule's handler catches.
						switch (input.LA(1)) {
						case UNION: {
							alt11 = 1;
						}
							break;
						case MULT: {
							alt11 = 2;
						}
							break;
						case DIVIDE: {
							alt11 = 3;
						}
							break;
						case MOD: {
							alt11 = 4;
						}
							break;
						default:
							org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("",
									11, 0, input);

							throw nvae;

						}

						switch (alt11) {
						case 1:
							// op= UNION
						{
							op = (org.antlr.runtime.Token) match(input, UNION,
									FOLLOW_UNION_in_multiplicativeExpression316);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 2:
							// op= MULT
						{
							op = (org.antlr.runtime.Token) match(input, MULT, FOLLOW_MULT_in_multiplicativeExpression321);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 3:
							// op= DIVIDE
						{
							op = (org.antlr.runtime.Token) match(input, DIVIDE,
									FOLLOW_DIVIDE_in_multiplicativeExpression326);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;
						case 4:
							// op= MOD
						{
							op = (org.antlr.runtime.Token) match(input, MOD, FOLLOW_MOD_in_multiplicativeExpression331);
							op_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(op);
							root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(op_tree, root_0);

						}
							break;

						}

						pushFollow(FOLLOW_signedFactor_in_multiplicativeExpression335);
						signedFactor17 = signedFactor();

						state._fsp--;

						adaptor.addChild(root_0, signedFactor17.getTree());

					}
						break;

					default:
						break loop12;
					}
				} while (true);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "multiplicativeExpression"

	public static class signedFactor_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "signedFactor"
	// signedFactor : ( PLUS | MINUS )? factor ;

	public final PAFExpressionParser.signedFactor_return signedFactor() throws org.antlr.runtime.RecognitionException {
		// Allows at most one leading PLUS or MINUS, which becomes the root over the factor. For
		// example MINUS (1 PLUS 2) gives (MINUS (PLUS 1 2)) and 2 MULT MINUS 3 gives (MULT 2
		// (MINUS 3)). A second sign, as in MINUS MINUS 1, reaches factor, which has no alternative
		// for MINUS and raises NoViableAltException.
		PAFExpressionParser.signedFactor_return retval = new PAFExpressionParser.signedFactor_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token PLUS18 = null;
		org.antlr.runtime.Token MINUS19 = null;
		PAFExpressionParser.factor_return factor20 = null;

		org.antlr.runtime.tree.CommonTree PLUS18_tree = null;
		org.antlr.runtime.tree.CommonTree MINUS19_tree = null;

		try {
			// ( PLUS | MINUS )? factor
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				// ( PLUS | MINUS )?
				int alt13 = 3;
				// One token of lookahead decides whether a sign is present; with no sign alt13
				// stays 3.
				int LA13_0 = input.LA(1);

				if ((LA13_0 == PLUS)) {
					alt13 = 1;
				} else if ((LA13_0 == MINUS)) {
					alt13 = 2;
				}
				// When alt13 is 3 neither case runs, root_0 stays an empty nil root, and the
				// factor's tree becomes this rule's whole result after unwrapping.
				switch (alt13) {
				case 1:
					// PLUS
				{
					PLUS18 = (org.antlr.runtime.Token) match(input, PLUS, FOLLOW_PLUS_in_signedFactor355);
					PLUS18_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(PLUS18);
					// Making the sign the root before parsing the factor puts the factor's nodes
					// under the sign node.
					root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(PLUS18_tree, root_0);

				}
					break;
				case 2:
					// MINUS
				{
					MINUS19 = (org.antlr.runtime.Token) match(input, MINUS, FOLLOW_MINUS_in_signedFactor360);
					MINUS19_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(MINUS19);
					root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(MINUS19_tree, root_0);

				}
					break;

				}

				pushFollow(FOLLOW_factor_in_signedFactor365);
				factor20 = factor();

				state._fsp--;

				adaptor.addChild(root_0, factor20.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "signedFactor"

	public static class factor_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "factor"
	// factor : ( LPAREN expression RPAREN | unsignedConstant |
	// functionCall );
	public final PAFExpressionParser.factor_return factor() throws org.antlr.runtime.RecognitionException {
		// One token picks the alternative: LPAREN starts a parenthesised expression; NUM_INT,
		// STRING_LITERAL and '.' start a constant; NCName starts a function call. NCName reaches
		// only functionCall, so a bare name without a following LPAREN fails there when match
		// expects LPAREN.
		PAFExpressionParser.factor_return retval = new PAFExpressionParser.factor_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token LPAREN21 = null;
		org.antlr.runtime.Token RPAREN23 = null;
		PAFExpressionParser.expression_return expression22 = null;

		PAFExpressionParser.unsignedConstant_return unsignedConstant24 = null;

		PAFExpressionParser.functionCall_return functionCall25 = null;

		org.antlr.runtime.tree.CommonTree LPAREN21_tree = null;
		org.antlr.runtime.tree.CommonTree RPAREN23_tree = null;

		try {
			// ( LPAREN expression
			// RPAREN | unsignedConstant | functionCall )
			int alt14 = 3;
			switch (input.LA(1)) {
			case LPAREN: {
				alt14 = 1;
			}
				break;
			case NUM_INT:
			case STRING_LITERAL:
			case 31: {
				alt14 = 2;
			}
				break;
			case NCName: {
				alt14 = 3;
			}
				break;
			default:
				org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("", 14, 0,
						input);

				throw nvae;

			}

			switch (alt14) {
			case 1:
				// LPAREN expression RPAREN
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				// The parentheses are matched but never added to the tree, so grouping survives
				// only as tree shape. For example (1 PLUS 2) MULT 3 gives (MULT (PLUS 1 2) 3).
				LPAREN21 = (org.antlr.runtime.Token) match(input, LPAREN, FOLLOW_LPAREN_in_factor382);
				pushFollow(FOLLOW_expression_in_factor385);
				expression22 = expression();

				state._fsp--;

				adaptor.addChild(root_0, expression22.getTree());
				// A missing RPAREN is a mismatch here, and match uses the follow set pushed by the
				// caller when recovering.
				RPAREN23 = (org.antlr.runtime.Token) match(input, RPAREN, FOLLOW_RPAREN_in_factor387);

			}
				break;
			case 2:
				// unsignedConstant
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_unsignedConstant_in_factor396);
				unsignedConstant24 = unsignedConstant();

				state._fsp--;

				adaptor.addChild(root_0, unsignedConstant24.getTree());

			}
				break;
			case 3:
				// functionCall
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_functionCall_in_factor404);
				functionCall25 = functionCall();

				state._fsp--;

				adaptor.addChild(root_0, functionCall25.getTree());

			}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "factor"

	public static class unsignedConstant_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "unsignedConstant"
	// unsignedConstant : unsignedNumber | string ;
	public final PAFExpressionParser.unsignedConstant_return unsignedConstant()
			throws org.antlr.runtime.RecognitionException {
		// Routes NUM_INT or '.' to unsignedNumber and STRING_LITERAL to string, adding nothing of
		// its own so the callee's tree passes through unchanged.
		PAFExpressionParser.unsignedConstant_return retval = new PAFExpressionParser.unsignedConstant_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		PAFExpressionParser.unsignedNumber_return unsignedNumber26 = null;

		PAFExpressionParser.string_return string27 = null;

		try {
			// ( unsignedNumber | string )
			int alt15 = 2;
			int LA15_0 = input.LA(1);

			if ((LA15_0 == NUM_INT || LA15_0 == 31)) {
				alt15 = 1;
			} else if ((LA15_0 == STRING_LITERAL)) {
				alt15 = 2;
			} else {
				org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("", 15, 0,
						input);

				throw nvae;

			}
			switch (alt15) {
			case 1:
				// unsignedNumber
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_unsignedNumber_in_unsignedConstant421);
				unsignedNumber26 = unsignedNumber();

				state._fsp--;

				adaptor.addChild(root_0, unsignedNumber26.getTree());

			}
				break;
			case 2:
				// string
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_string_in_unsignedConstant429);
				string27 = string();

				state._fsp--;

				adaptor.addChild(root_0, string27.getTree());

			}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "unsignedConstant"

	public static class unsignedNumber_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "unsignedNumber"
	// unsignedNumber : ( NUM_INT ('.' (NUM_INT)?)? | '.' NUM_INT );
	public final PAFExpressionParser.unsignedNumber_return unsignedNumber() throws org.antlr.runtime.RecognitionException {
		// Accepts 3, 3., 3.14 and .5. Matched tokens are added as siblings under a nil root with
		// no wrapping node, so 3.14 yields the list 3 '.' 14. rulePostProcessing keeps that nil
		// root because it has more than one child, and a parent's addChild then adds the three
		// nodes as separate children: MINUS 3.14 gives (MINUS 3 '.' 14).
		PAFExpressionParser.unsignedNumber_return retval = new PAFExpressionParser.unsignedNumber_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token NUM_INT28 = null;
		org.antlr.runtime.Token char_literal29 = null;
		org.antlr.runtime.Token NUM_INT30 = null;
		org.antlr.runtime.Token char_literal31 = null;
		org.antlr.runtime.Token NUM_INT32 = null;

		org.antlr.runtime.tree.CommonTree NUM_INT28_tree = null;
		org.antlr.runtime.tree.CommonTree char_literal29_tree = null;
		org.antlr.runtime.tree.CommonTree NUM_INT30_tree = null;
		org.antlr.runtime.tree.CommonTree char_literal31_tree = null;
		org.antlr.runtime.tree.CommonTree NUM_INT32_tree = null;

		try {
			// ( NUM_INT ('.' (NUM_INT)?)? | '.' NUM_INT )
			int alt18 = 2;
			int LA18_0 = input.LA(1);

			if ((LA18_0 == NUM_INT)) {
				alt18 = 1;
			} else if ((LA18_0 == 31)) {
				alt18 = 2;
			} else {
				org.antlr.runtime.NoViableAltException nvae = new org.antlr.runtime.NoViableAltException("", 18, 0,
						input);

				throw nvae;

			}
			switch (alt18) {
			case 1:
				// NUM_INT ('.' (NUM_INT)?)?
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				// Unlike the rewrite rules, this rule adds each matched token straight to the
				// result; no rewrite streams are involved.
				NUM_INT28 = (org.antlr.runtime.Token) match(input, NUM_INT, FOLLOW_NUM_INT_in_unsignedNumber446);
				NUM_INT28_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(NUM_INT28);
				adaptor.addChild(root_0, NUM_INT28_tree);

				// ('.' (NUM_INT)?)?
				int alt17 = 2;
				int LA17_0 = input.LA(1);

				// A '.' directly after the integer extends the number; any other token leaves the
				// plain integer as the result.
				if ((LA17_0 == 31)) {
					alt17 = 1;
				}
				switch (alt17) {
				case 1:
					// '.' (NUM_INT)?
				{
					char_literal29 = (org.antlr.runtime.Token) match(input, 31, FOLLOW_31_in_unsignedNumber449);
					char_literal29_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(char_literal29);
					adaptor.addChild(root_0, char_literal29_tree);

					// (NUM_INT)?
					int alt16 = 2;
					int LA16_0 = input.LA(1);

					// Digits after the dot are optional, so 3. ends after the '.' node with two
					// sibling nodes.
					if ((LA16_0 == NUM_INT)) {
						alt16 = 1;
					}
					switch (alt16) {
					case 1:
						// NUM_INT
					{
						NUM_INT30 = (org.antlr.runtime.Token) match(input, NUM_INT, FOLLOW_NUM_INT_in_unsignedNumber451);
						NUM_INT30_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(NUM_INT30);
						adaptor.addChild(root_0, NUM_INT30_tree);

					}
						break;

					}

				}
					break;

				}

			}
				break;
			case 2:
				// '.' NUM_INT
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				// A leading dot must be followed by NUM_INT; '.' then any other token is a
				// mismatch at the next match.
				char_literal31 = (org.antlr.runtime.Token) match(input, 31, FOLLOW_31_in_unsignedNumber462);
				char_literal31_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(char_literal31);
				adaptor.addChild(root_0, char_literal31_tree);

				NUM_INT32 = (org.antlr.runtime.Token) match(input, NUM_INT, FOLLOW_NUM_INT_in_unsignedNumber464);
				NUM_INT32_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(NUM_INT32);
				adaptor.addChild(root_0, NUM_INT32_tree);

			}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "unsignedNumber"

	public static class sign_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "sign"
	// sign : ( MINUS | PLUS ) ;
	public final PAFExpressionParser.sign_return sign() throws org.antlr.runtime.RecognitionException {
		// Matches one token from the set MINUS or PLUS and adds it as a single node. It tests
		// LA(1) and consumes directly instead of calling match, so it clears state.errorRecovery
		// itself, letting later errors be reported again. Any other token raises
		// MismatchedSetException, which the handler below catches.
		PAFExpressionParser.sign_return retval = new PAFExpressionParser.sign_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token set33 = null;

		org.antlr.runtime.tree.CommonTree set33_tree = null;

		try {
			// ( ( MINUS | PLUS ) )
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				set33 = (org.antlr.runtime.Token) input.LT(1);
				if (input.LA(1) == MINUS || input.LA(1) == PLUS) {
					input.consume();
					adaptor.addChild(root_0, (org.antlr.runtime.tree.CommonTree) adaptor.create(set33));
					state.errorRecovery = false;
				} else {
					org.antlr.runtime.MismatchedSetException mse = new org.antlr.runtime.MismatchedSetException(null,
							input);
					throw mse;
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "sign"

	public static class string_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "string"
	// string : STRING_LITERAL ;
	public final PAFExpressionParser.string_return string() throws org.antlr.runtime.RecognitionException {
		// Produces a single STRING_LITERAL node; the nil root holds one child and is unwrapped to
		// that node.
		PAFExpressionParser.string_return retval = new PAFExpressionParser.string_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token STRING_LITERAL34 = null;

		org.antlr.runtime.tree.CommonTree STRING_LITERAL34_tree = null;

		try {
			// STRING_LITERAL
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				STRING_LITERAL34 = (org.antlr.runtime.Token) match(input, STRING_LITERAL,
						FOLLOW_STRING_LITERAL_in_string502);
				STRING_LITERAL34_tree = (org.antlr.runtime.tree.CommonTree) adaptor.create(STRING_LITERAL34);
				adaptor.addChild(root_0, STRING_LITERAL34_tree);

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "string"

	public static class functionCall_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "functionCall"
	// functionCall : qName LPAREN ( parameterList )? RPAREN ->
	// ^( FUNCALL qName ( parameterList )? ) ;
	public final PAFExpressionParser.functionCall_return functionCall() throws org.antlr.runtime.RecognitionException {
		// Builds a FUNCALL node whose first child is the QNAME subtree and whose optional second
		// child is the ARGLIST subtree; both parentheses are dropped. For example ns:f(1, 2) gives
		// (FUNCALL (QNAME ns f) (ARGLIST 1 2)), and f() gives (FUNCALL (QNAME f)).
		PAFExpressionParser.functionCall_return retval = new PAFExpressionParser.functionCall_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token LPAREN36 = null;
		org.antlr.runtime.Token RPAREN38 = null;
		PAFExpressionParser.qName_return qName35 = null;

		PAFExpressionParser.parameterList_return parameterList37 = null;

		org.antlr.runtime.tree.CommonTree LPAREN36_tree = null;
		org.antlr.runtime.tree.CommonTree RPAREN38_tree = null;
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_RPAREN = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token RPAREN");
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_LPAREN = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token LPAREN");
		org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_parameterList = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
				adaptor, "rule parameterList");
		org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_qName = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
				adaptor, "rule qName");
		try {
			// qName LPAREN ( parameterList )? RPAREN
			{
				pushFollow(FOLLOW_qName_in_functionCall519);
				qName35 = qName();

				state._fsp--;

				stream_qName.add(qName35.getTree());
				// LPAREN must follow the name directly; this is where a bare identifier used as a
				// value is rejected.
				LPAREN36 = (org.antlr.runtime.Token) match(input, LPAREN, FOLLOW_LPAREN_in_functionCall521);
				stream_LPAREN.add(LPAREN36);

				// ( parameterList )?
				int alt19 = 2;
				int LA19_0 = input.LA(1);

				// Same start set as expression. Any other token, notably RPAREN for an empty
				// argument list, skips parameterList, so no ARGLIST child is built.
				if ((LA19_0 == LPAREN || LA19_0 == MINUS || (LA19_0 >= NCName && LA19_0 <= NCName)
						|| LA19_0 == NUM_INT || LA19_0 == PLUS || LA19_0 == STRING_LITERAL || LA19_0 == 31)) {
					alt19 = 1;
				}
				switch (alt19) {
				case 1:
					// parameterList
				{
					pushFollow(FOLLOW_parameterList_in_functionCall523);
					parameterList37 = parameterList();

					state._fsp--;

					stream_parameterList.add(parameterList37.getTree());

				}
					break;

				}

				RPAREN38 = (org.antlr.runtime.Token) match(input, RPAREN, FOLLOW_RPAREN_in_functionCall526);
				stream_RPAREN.add(RPAREN38);

				// AST REWRITE
				// elements: qName, parameterList
				// rule labels: retval
				retval.tree = root_0;
				org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_retval = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.getTree() : null);

				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
				// -> ^( FUNCALL qName ( parameterList )? )
				{
					// ^( FUNCALL qName ( parameterList )? )
					{
						// root_1 starts as nil, and becomeRoot with a fresh FUNCALL node turns it
						// into a real FUNCALL subtree before its children are added.
						org.antlr.runtime.tree.CommonTree root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
						root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(
								(org.antlr.runtime.tree.CommonTree) adaptor.create(FUNCALL, "FUNCALL"), root_1);

						adaptor.addChild(root_1, stream_qName.nextTree());
						// ( parameterList )?
						if (stream_parameterList.hasNext()) {
							adaptor.addChild(root_1, stream_parameterList.nextTree());

						}
						stream_parameterList.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "functionCall"

	public static class qName_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "qName"
	// qName : (NCName COLON)? NCName -> ^( QNAME ( NCName
	// )+ ) ;
	public final PAFExpressionParser.qName_return qName() throws org.antlr.runtime.RecognitionException {
		// Needs two tokens of lookahead because both forms start with NCName. Only NCName followed
		// by COLON takes the prefixed form. a:b gives (QNAME a b) and a gives (QNAME a); COLON is
		// dropped, so a QNAME node's child count is the only sign of a prefix.
		PAFExpressionParser.qName_return retval = new PAFExpressionParser.qName_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token NCName39 = null;
		org.antlr.runtime.Token COLON40 = null;
		org.antlr.runtime.Token NCName41 = null;

		org.antlr.runtime.tree.CommonTree NCName39_tree = null;
		org.antlr.runtime.tree.CommonTree COLON40_tree = null;
		org.antlr.runtime.tree.CommonTree NCName41_tree = null;
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_COLON = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token COLON");
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_NCName = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token NCName");
		try {
			// (NCName COLON)? NCName
			{
				// (NCName COLON)?
				int alt20 = 2;
				int LA20_0 = input.LA(1);

				if ((LA20_0 == NCName)) {
					// Peeking at the second token avoids consuming a name that turns out to be
					// unprefixed.
					int LA20_1 = input.LA(2);

					if ((LA20_1 == COLON)) {
						alt20 = 1;
					}
				}
				switch (alt20) {
				case 1:
					// NCName COLON
				{
					NCName39 = (org.antlr.runtime.Token) match(input, NCName, FOLLOW_NCName_in_qName554);
					stream_NCName.add(NCName39);

					COLON40 = (org.antlr.runtime.Token) match(input, COLON, FOLLOW_COLON_in_qName556);
					stream_COLON.add(COLON40);

				}
					break;

				}

				// The local name is always matched, so on a normal path the NCName stream holds
				// one or two tokens by the time the rewrite runs.
				NCName41 = (org.antlr.runtime.Token) match(input, NCName, FOLLOW_NCName_in_qName560);
				stream_NCName.add(NCName41);

				// AST REWRITE
				// elements: NCName
				// rule labels: retval
				retval.tree = root_0;
				org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_retval = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.getTree() : null);

				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
				// -> ^( QNAME ( NCName )+ )
				{
					// ^( QNAME ( NCName )+ )
					{
						org.antlr.runtime.tree.CommonTree root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
						root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(
								(org.antlr.runtime.tree.CommonTree) adaptor.create(QNAME, "QNAME"), root_1);

						// The rewrite requires at least one NCName; the prefix, when present, was
						// collected first and so becomes the first child.
						if (!(stream_NCName.hasNext())) {
							throw new org.antlr.runtime.tree.RewriteEarlyExitException();
						}
						// Emits the collected names in match order, prefix first.
						while (stream_NCName.hasNext()) {
							adaptor.addChild(root_1, stream_NCName.nextNode());

						}
						stream_NCName.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "qName"

	public static class parameterList_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "parameterList"
	// parameterList : actualParameter ( COMMA
	// actualParameter )* -> ^( ARGLIST ( actualParameter )+ ) ;
	public final PAFExpressionParser.parameterList_return parameterList() throws org.antlr.runtime.RecognitionException {
		// Collects one or more comma-separated arguments and emits them, in order, as children of
		// one ARGLIST node; commas are dropped. For example f(1, 2 PLUS 3) gives (ARGLIST 1 (PLUS
		// 2 3)).
		PAFExpressionParser.parameterList_return retval = new PAFExpressionParser.parameterList_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		org.antlr.runtime.Token COMMA43 = null;
		PAFExpressionParser.actualParameter_return actualParameter42 = null;

		PAFExpressionParser.actualParameter_return actualParameter44 = null;

		org.antlr.runtime.tree.CommonTree COMMA43_tree = null;
		org.antlr.runtime.tree.RewriteRuleTokenStream stream_COMMA = new org.antlr.runtime.tree.RewriteRuleTokenStream(
				adaptor, "token COMMA");
		org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_actualParameter = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
				adaptor, "rule actualParameter");
		try {
			// actualParameter ( COMMA actualParameter )*
			{
				pushFollow(FOLLOW_actualParameter_in_parameterList582);
				actualParameter42 = actualParameter();

				state._fsp--;

				stream_actualParameter.add(actualParameter42.getTree());
				// ( COMMA actualParameter )*
				loop21: do {
					int alt21 = 2;
					int LA21_0 = input.LA(1);

					// Only COMMA continues the list. RPAREN, or any other token, ends it, and
					// functionCall then checks for RPAREN.
					if ((LA21_0 == COMMA)) {
						alt21 = 1;
					}

					switch (alt21) {
					case 1:
						// COMMA actualParameter
					{
						COMMA43 = (org.antlr.runtime.Token) match(input, COMMA, FOLLOW_COMMA_in_parameterList585);
						stream_COMMA.add(COMMA43);

						pushFollow(FOLLOW_actualParameter_in_parameterList587);
						actualParameter44 = actualParameter();

						state._fsp--;

						stream_actualParameter.add(actualParameter44.getTree());

					}
						break;

					default:
						break loop21;
					}
				} while (true);

				// AST REWRITE
				// elements: actualParameter
				// rule labels: retval
				retval.tree = root_0;
				org.antlr.runtime.tree.RewriteRuleSubtreeStream stream_retval = new org.antlr.runtime.tree.RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.getTree() : null);

				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
				// -> ^( ARGLIST ( actualParameter )+ )
				{
					// ^( ARGLIST ( actualParameter )+ )
					{
						org.antlr.runtime.tree.CommonTree root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();
						root_1 = (org.antlr.runtime.tree.CommonTree) adaptor.becomeRoot(
								(org.antlr.runtime.tree.CommonTree) adaptor.create(ARGLIST, "ARGLIST"), root_1);

						// The first argument is added before the loop, so on a normal path this
						// check passes.
						if (!(stream_actualParameter.hasNext())) {
							throw new org.antlr.runtime.tree.RewriteEarlyExitException();
						}
						// Each argument tree is added in the order it was parsed, which preserves
						// argument positions.
						while (stream_actualParameter.hasNext()) {
							adaptor.addChild(root_1, stream_actualParameter.nextTree());

						}
						stream_actualParameter.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "parameterList"

	public static class actualParameter_return extends org.antlr.runtime.ParserRuleReturnScope {
		org.antlr.runtime.tree.CommonTree tree;

		public org.antlr.runtime.tree.CommonTree getTree() {
			return tree;
		}
	};

	// $ANTLR start "actualParameter"
	// actualParameter : expression ;
	public final PAFExpressionParser.actualParameter_return actualParameter() throws org.antlr.runtime.RecognitionException {
		// Adds no node of its own; the result unwraps to the expression tree. Because it calls
		// expression, arguments may contain any operator and nested calls such as f(g(1)).
		PAFExpressionParser.actualParameter_return retval = new PAFExpressionParser.actualParameter_return();
		retval.start = input.LT(1);

		org.antlr.runtime.tree.CommonTree root_0 = null;

		PAFExpressionParser.expression_return expression45 = null;

		try {
			// expression
			{
				root_0 = (org.antlr.runtime.tree.CommonTree) adaptor.nil();

				pushFollow(FOLLOW_expression_in_actualParameter613);
				expression45 = expression();

				state._fsp--;

				adaptor.addChild(root_0, expression45.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}

		catch (org.antlr.runtime.RecognitionException re) {
			reportError(re);
			recover(input, re);
			retval.tree = (org.antlr.runtime.tree.CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		return retval;
	}

	// $ANTLR end "actualParameter"

	public static final BitSet FOLLOW_statement_in_prog80 = new BitSet(new long[] { 0x0000000092B24002L });
	/**
	 * Follow sets, one bit per token type with 64 types per long word, named after the element and
	 * the rule they follow. pushFollow and match pass them to the inherited recovery so it can
	 * decide which tokens to skip to. Their bit positions follow the token type constants above
	 * and must stay consistent with them.
	 */
	public static final BitSet FOLLOW_expression_in_statement94 = new BitSet(new long[] { 0x0000000000200000L });
	public static final BitSet FOLLOW_NEWLINE_in_statement96 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NEWLINE_in_statement108 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_orExpression_in_expression138 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_andExpression_in_orExpression154 = new BitSet(
			new long[] { 0x0000000001000002L });
	public static final BitSet FOLLOW_OR_in_orExpression157 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_andExpression_in_orExpression160 = new BitSet(
			new long[] { 0x0000000001000002L });
	public static final BitSet FOLLOW_equalityExpression_in_andExpression175 = new BitSet(
			new long[] { 0x0000000000000012L });
	public static final BitSet FOLLOW_AND_in_andExpression178 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_equalityExpression_in_andExpression181 = new BitSet(
			new long[] { 0x0000000000000012L });
	public static final BitSet FOLLOW_relationalExpression_in_equalityExpression198 = new BitSet(
			new long[] { 0x0000000000400202L });
	public static final BitSet FOLLOW_EQUAL_in_equalityExpression202 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_NOT_EQUAL_in_equalityExpression207 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_relationalExpression_in_equalityExpression211 = new BitSet(
			new long[] { 0x0000000000400202L });
	public static final BitSet FOLLOW_additiveExpression_in_relationalExpression233 = new BitSet(
			new long[] { 0x000000000000B802L });
	public static final BitSet FOLLOW_LT_in_relationalExpression237 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_GT_in_relationalExpression242 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_LE_in_relationalExpression247 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_GE_in_relationalExpression252 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_additiveExpression_in_relationalExpression256 = new BitSet(
			new long[] { 0x000000000000B802L });
	public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression281 = new BitSet(
			new long[] { 0x0000000002020002L });
	public static final BitSet FOLLOW_PLUS_in_additiveExpression285 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_MINUS_in_additiveExpression290 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression294 = new BitSet(
			new long[] { 0x0000000002020002L });
	public static final BitSet FOLLOW_signedFactor_in_multiplicativeExpression312 = new BitSet(
			new long[] { 0x00000000200C0102L });
	public static final BitSet FOLLOW_UNION_in_multiplicativeExpression316 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_MULT_in_multiplicativeExpression321 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_DIVIDE_in_multiplicativeExpression326 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_MOD_in_multiplicativeExpression331 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_signedFactor_in_multiplicativeExpression335 = new BitSet(
			new long[] { 0x00000000200C0102L });
	public static final BitSet FOLLOW_PLUS_in_signedFactor355 = new BitSet(new long[] { 0x0000000090904000L });
	public static final BitSet FOLLOW_MINUS_in_signedFactor360 = new BitSet(new long[] { 0x0000000090904000L });
	public static final BitSet FOLLOW_factor_in_signedFactor365 = new BitSet(new long[] { 0x0000000000000002L });
	/**
	 * Sets placed after an operator or an opening parenthesis describe what may start the next
	 * operand, so recovery there can resume at the following operand.
	 */
	public static final BitSet FOLLOW_LPAREN_in_factor382 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_expression_in_factor385 = new BitSet(new long[] { 0x0000000008000000L });
	public static final BitSet FOLLOW_RPAREN_in_factor387 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unsignedConstant_in_factor396 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_functionCall_in_factor404 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unsignedNumber_in_unsignedConstant421 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_string_in_unsignedConstant429 = new BitSet(new long[] { 0x0000000000000002L });
	/**
	 * The unsignedNumber sets are consulted only when the pieces of a decimal number fail to match
	 * in order.
	 */
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber446 = new BitSet(new long[] { 0x0000000080000002L });
	public static final BitSet FOLLOW_31_in_unsignedNumber449 = new BitSet(new long[] { 0x0000000000800002L });
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber451 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_31_in_unsignedNumber462 = new BitSet(new long[] { 0x0000000000800000L });
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber464 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STRING_LITERAL_in_string502 = new BitSet(new long[] { 0x0000000000000002L });
	/**
	 * The functionCall, qName and parameterList sets are consulted when tokens between a call's
	 * name and its closing parenthesis fail to match.
	 */
	public static final BitSet FOLLOW_qName_in_functionCall519 = new BitSet(new long[] { 0x0000000000004000L });
	public static final BitSet FOLLOW_LPAREN_in_functionCall521 = new BitSet(new long[] { 0x000000009A924000L });
	public static final BitSet FOLLOW_parameterList_in_functionCall523 = new BitSet(new long[] { 0x0000000008000000L });
	public static final BitSet FOLLOW_RPAREN_in_functionCall526 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NCName_in_qName554 = new BitSet(new long[] { 0x0000000000000040L });
	public static final BitSet FOLLOW_COLON_in_qName556 = new BitSet(new long[] { 0x0000000000100000L });
	public static final BitSet FOLLOW_NCName_in_qName560 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_actualParameter_in_parameterList582 = new BitSet(
			new long[] { 0x0000000000000082L });
	public static final BitSet FOLLOW_COMMA_in_parameterList585 = new BitSet(new long[] { 0x0000000092924000L });
	public static final BitSet FOLLOW_actualParameter_in_parameterList587 = new BitSet(
			new long[] { 0x0000000000000082L });
	public static final BitSet FOLLOW_expression_in_actualParameter613 = new BitSet(new long[] { 0x0000000000000002L });
}
