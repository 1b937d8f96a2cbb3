/*
 * Parses a token stream of newline-terminated expressions into CommonTree syntax trees by
 * recursive descent. prog repeatedly calls stat, and each stat descends through expression
 * (comparisons), simpleExpression (PLUS/MINUS), term (UNION/MULT/DIVIDE), signedFactor (optional
 * unary sign) and factor. factor picks a parenthesised expression, a number or string constant, or
 * a function call with a possibly prefixed name and comma-separated arguments. Each rule builds
 * its subtree through the shared adaptor field and returns it in its own return-scope object,
 * together with the first and last token it covered; function calls are rewritten into FUNCALL,
 * QNAME and ARGLIST nodes. Recognition errors are reported and recovered inside each rule, which
 * then returns an error node instead of throwing.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteEarlyExitException;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

public class PAFExpressionParser extends Parser {
	/**
	 * Display names indexed by token type, so the entry at position n names the token whose
	 * constant below is n. Entries 0 to 3 are the runtime's reserved types, and the last entry, at
	 * 28, is the literal dot that T__28 stands for. getTokenNames hands out this shared array
	 * itself, so changing a slot changes the names used in error messages for every parser
	 * instance.
	 */
	public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ARGLIST", "COLON", "COMMA", "DIVIDE",
			"EQUAL", "FUNCALL", "GE", "GT", "LE", "LPAREN", "LT", "Letter", "MINUS", "MULT", "NCName", "NEWLINE", "NOT_EQUAL", "NUM_INT",
			"PLUS", "QNAME", "RPAREN", "STRING_LITERAL", "UNION", "WS", "'.'" };
	/**
	 * End-of-input type reported by the stream's LA; no rule here matches it, so prog simply falls
	 * out of its statement loop when it sees it.
	 */
	public static final int EOF = -1;
	/**
	 * Type of the literal '.' token, which unsignedNumber uses as the decimal point.
	 */
	public static final int T__28 = 28;
	/**
	 * ARGLIST, FUNCALL and QNAME are not expected from the token stream by any lookahead test
	 * below; they are created only as root nodes in the parameterList, functionCall and qName
	 * rewrites.
	 */
	public static final int ARGLIST = 4;
	public static final int COLON = 5;
	public static final int COMMA = 6;
	public static final int DIVIDE = 7;
	public static final int EQUAL = 8;
	public static final int FUNCALL = 9;
	public static final int GE = 10;
	public static final int GT = 11;
	public static final int LE = 12;
	public static final int LPAREN = 13;
	public static final int LT = 14;
	public static final int Letter = 15;
	public static final int MINUS = 16;
	public static final int MULT = 17;
	public static final int NCName = 18;
	public static final int NEWLINE = 19;
	public static final int NOT_EQUAL = 20;
	/**
	 * A fractional number reaches the parser as separate NUM_INT and '.' tokens, which
	 * unsignedNumber combines.
	 */
	public static final int NUM_INT = 21;
	public static final int PLUS = 22;
	public static final int QNAME = 23;
	public static final int RPAREN = 24;
	public static final int STRING_LITERAL = 25;
	public static final int UNION = 26;
	public static final int WS = 27;

	/**
	 * No other grammars are combined into this parser, so the delegate list is empty, and a new
	 * array is returned on each call.
	 */
	public Parser[] getDelegates() {
		return new Parser[] {};
	}

	/**
	 * Starts with a fresh recognizer state, so the error flags and the follow stack belong to this
	 * parser alone.
	 */
	public PAFExpressionParser(final TokenStream input) {
		this(input, new RecognizerSharedState());
	}

	/**
	 * Lets the caller supply the state object, for example to share error status and the follow
	 * stack with another recognizer over the same input.
	 */
	public PAFExpressionParser(final TokenStream input, final RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * Creates every node the rules build. The rule methods cast each result to CommonTree, so a
	 * replacement adaptor must produce CommonTree nodes or parsing fails with ClassCastException.
	 */
	protected TreeAdaptor adaptor = new CommonTreeAdaptor();

	/**
	 * Set this before calling prog, because each rule reads the field when it creates nodes and
	 * rewrite streams.
	 */
	public void setTreeAdaptor(final TreeAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public TreeAdaptor getTreeAdaptor() {
		return adaptor;
	}

	/**
	 * Used by the runtime's error reporting to turn token types into readable names.
	 */
	@Override
	public String[] getTokenNames() {
		return PAFExpressionParser.tokenNames;
	}

	@Override
	public String getGrammarFileName() {
		// Names the grammar source for diagnostics; the value is a fixed string, and nothing here
		// reads the file it names.
		return "D:\\Dev\\L\\L-Sim_2.x\\Development\\L-Sim_PAF1\\src\\com\\lanner\\lsim\\simulation\\serialization\\bpmn\\paf\\expressions\\PAFExpression.g";
	}

	/**
	 * Result of prog. The inherited start and stop fields mark the first and last tokens the rule
	 * covered, and tree holds what the method built. Every other rule has a return class of the
	 * same shape.
	 */
	public static class prog_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "prog"
	// prog : ( stat )+ ;
	public final PAFExpressionParser.prog_return prog() throws RecognitionException {
		// Parses one or more statements and collects their trees under a nil root. After
		// rulePostProcessing, a single statement's tree is returned as the result itself, while
		// two or more stay children of a nil-rooted list.
		final PAFExpressionParser.prog_return retval = new PAFExpressionParser.prog_return();
		// The first lookahead token is recorded before anything is consumed, so the error node
		// built in the catch block can span from here.
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		PAFExpressionParser.stat_return stat1 = null;

		try {
			// ( ( stat )+ )
			// ( stat )+
			{
				root_0 = (CommonTree) adaptor.nil();

				// ( stat )+
				int cnt1 = 0;
				// cnt1 enforces at least one statement: on the first pass, a token that cannot
				// begin a statement raises EarlyExitException; on later passes, such a token just
				// ends the loop.
				loop1:
				while (true) {
					int alt1 = 2;
					final int LA1_0 = input.LA(1);

					// Start set of stat: the first tokens of an expression plus NEWLINE for a
					// blank line. The loop ends at any other token, end of input included, and
					// prog does not itself require end of input afterwards, so tokens from that
					// point on are left unread.
					if (LA1_0 == NCName || LA1_0 == LPAREN || LA1_0 == NEWLINE || LA1_0 == NUM_INT || LA1_0 == PLUS || LA1_0 == MINUS
							|| LA1_0 == T__28
							|| LA1_0 == STRING_LITERAL) {
						alt1 = 1;
					}

					switch (alt1) {
						case 1:
						// stat
						{
							// Every pushFollow is paired with the _fsp decrement after the call.
							// The follow stack tells the callee's error recovery which tokens may
							// come next, and an unbalanced pair would skew recovery in every later
							// rule.
							pushFollow(FOLLOW_stat_in_prog80);
							stat1 = stat();
							state._fsp--;

							// A blank line comes back with a null tree, which the adaptor does not
							// add, so blank lines leave no trace in the statement list.
							adaptor.addChild(root_0, stat1.getTree());
						}
						break;

						default:
							if (cnt1 >= 1) {
								break loop1;
							}
							final EarlyExitException eee = new EarlyExitException(1, input);
							throw eee;
					}
					cnt1++;
				}
			}

			// LT(-1) is the last token consumed, and it becomes the end of the span recorded on
			// the tree.
			retval.stop = input.LT(-1);

			// rulePostProcessing collapses a nil root with one child to that child, and an empty
			// nil root to null. setTokenBoundaries then stores the token range on the resulting
			// node.
			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			// Recognition errors do not propagate to the caller. The message is reported, recover
			// skips input using the follow sets, and the result is an error node spanning from the
			// start token to the last one consumed.
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "prog"

	public static class stat_return extends ParserRuleReturnScope {
		/**
		 * Null when the statement was a blank line, because the empty rewrite discards the
		 * NEWLINE.
		 */
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "stat"
	// stat : ( expression NEWLINE -> expression | NEWLINE ->);
	public final PAFExpressionParser.stat_return stat() throws RecognitionException {
		// Parses a statement that must end in NEWLINE. An expression followed by NEWLINE yields
		// just the expression tree, and a lone NEWLINE yields null; if the NEWLINE after an
		// expression is missing, match reports a mismatch.
		final PAFExpressionParser.stat_return retval = new PAFExpressionParser.stat_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token NEWLINE3 = null;
		Token NEWLINE4 = null;
		PAFExpressionParser.expression_return expression2 = null;

		final CommonTree NEWLINE3_tree = null;
		final CommonTree NEWLINE4_tree = null;
		// The rewrite streams buffer what the alternative matched, so the rewrite can choose what
		// to keep; the NEWLINE tokens are buffered but never emitted.
		final RewriteRuleTokenStream stream_NEWLINE =
				new RewriteRuleTokenStream(adaptor, "token NEWLINE");
		final RewriteRuleSubtreeStream stream_expression =
				new RewriteRuleSubtreeStream(adaptor, "rule expression");
		try {
			// ( expression NEWLINE -> expression | NEWLINE ->)
			int alt2 = 2;
			final int LA2_0 = input.LA(1);

			// One token of lookahead decides the alternative. Anything that can begin an
			// expression chooses the first, NEWLINE chooses the second, and any other token raises
			// NoViableAltException, which the catch block below handles.
			if (LA2_0 == LPAREN || LA2_0 == NUM_INT || LA2_0 == PLUS || LA2_0 == MINUS || LA2_0 == T__28 || LA2_0 == STRING_LITERAL
					|| LA2_0 == NCName) {
				alt2 = 1;
			} else if (LA2_0 == NEWLINE) {
				alt2 = 2;
			} else {
				final NoViableAltException nvae =
						new NoViableAltException("", 2, 0, input);

				throw nvae;
			}
			switch (alt2) {
				case 1:
				// expression NEWLINE
				{
					pushFollow(FOLLOW_expression_in_stat91);
					expression2 = expression();
					state._fsp--;

					// The expression tree is buffered rather than added directly, because the
					// rewrite below decides the final shape.
					stream_expression.add(expression2.getTree());
					NEWLINE3 =
							(Token) match(input, NEWLINE, PAFExpressionParser.FOLLOW_NEWLINE_in_stat93);
					stream_NEWLINE.add(NEWLINE3);

					// AST REWRITE
					// elements: expression
					// rule labels: retval
					retval.tree = root_0;
					final RewriteRuleSubtreeStream stream_retval =
							new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

					// The tree is rebuilt from a new nil root that holds only the buffered
					// expression, which drops the NEWLINE from the output.
					root_0 = (CommonTree) adaptor.nil();
					// -> expression
					{
						adaptor.addChild(root_0, stream_expression.nextTree());
					}

					retval.tree = root_0;
				}
				break;
				case 2:
				// NEWLINE
				{
					NEWLINE4 =
							(Token) match(input, NEWLINE, PAFExpressionParser.FOLLOW_NEWLINE_in_stat105);
					stream_NEWLINE.add(NEWLINE4);

					// AST REWRITE
					// rule labels: retval
					retval.tree = root_0;
					final RewriteRuleSubtreeStream stream_retval =
							new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

					root_0 = (CommonTree) adaptor.nil();
					// ->
					{
						// Clearing the root here makes both rulePostProcessing and the returned
						// tree null.
						root_0 = null;
					}

					retval.tree = root_0;
				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			// On error the tree is an error node rather than null, so prog still adds a child for
			// a malformed line.
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "stat"

	public static class expression_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "expression"
	// expression : simpleExpression ( ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
	// simpleExpression )* ;
	public final PAFExpressionParser.expression_return expression() throws RecognitionException {
		// Parses comparisons of equal precedence, grouping from the left. For '1 < 2 = 3', operand
		// 1 goes under the nil root; LT becomes the root, giving (< 1), and 2 is added, giving (<
		// 1 2). EQUAL then becomes the root over that whole tree and 3 is added, giving (= (< 1 2)
		// 3).
		final PAFExpressionParser.expression_return retval = new PAFExpressionParser.expression_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token EQUAL6 = null;
		Token NOT_EQUAL7 = null;
		Token LT8 = null;
		Token LE9 = null;
		Token GE10 = null;
		Token GT11 = null;
		PAFExpressionParser.simpleExpression_return simpleExpression5 = null;

		PAFExpressionParser.simpleExpression_return simpleExpression12 = null;

		CommonTree EQUAL6_tree = null;
		CommonTree NOT_EQUAL7_tree = null;
		CommonTree LT8_tree = null;
		CommonTree LE9_tree = null;
		CommonTree GE10_tree = null;
		CommonTree GT11_tree = null;

		try {
			// ( simpleExpression ( ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
			// simpleExpression )* )
			// simpleExpression ( ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
			// simpleExpression )*
			{
				root_0 = (CommonTree) adaptor.nil();

				pushFollow(FOLLOW_simpleExpression_in_expression135);
				simpleExpression5 = simpleExpression();
				state._fsp--;

				// The first operand is added before any operator is seen. If no operator follows,
				// rulePostProcessing reduces the single-child nil root to that operand's own tree.
				adaptor.addChild(root_0, simpleExpression5.getTree());
				// ( ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
				// simpleExpression )*
				loop4:
				while (true) {
					int alt4 = 2;
					final int LA4_0 = input.LA(1);

					// If the next token is any of the six comparison operators, the loop
					// continues; any other token ends the loop without being consumed.
					if (LA4_0 == GT || LA4_0 == LT || LA4_0 == EQUAL || LA4_0 == LE || LA4_0 == GE || LA4_0 == NOT_EQUAL) {
						alt4 = 1;
					}

					switch (alt4) {
						case 1:
						// ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
						// simpleExpression
						{
							// ( EQUAL | NOT_EQUAL | LT | LE | GE | GT )
							int alt3 = 6;
							// The inner switch picks which of the six tokens to match and wrap as
							// the new root.
							switch (input.LA(1)) {
								case EQUAL:
								{
									alt3 = 1;
								}
								break;
								case NOT_EQUAL:
								{
									alt3 = 2;
								}
								break;
								case LT:
								{
									alt3 = 3;
								}
								break;
								case LE:
								{
									alt3 = 4;
								}
								break;
								case GE:
								{
									alt3 = 5;
								}
								break;
								case GT:
								{
									alt3 = 6;
								}
								break;
								default:
									final NoViableAltException nvae =
											new NoViableAltException("", 3, 0, input);

									throw nvae;
							}

							switch (alt3) {
								case 1:
								// EQUAL
								{
									EQUAL6 =
											(Token) match(input, EQUAL, PAFExpressionParser.FOLLOW_EQUAL_in_expression142);
									EQUAL6_tree = (CommonTree) adaptor.create(EQUAL6);
									// becomeRoot makes the operator the new root, with the tree
									// built so far as its first child. When that tree is still a
									// nil root, its children move under the operator instead.
									root_0 =
											(CommonTree) adaptor.becomeRoot(EQUAL6_tree, root_0);

								}
								break;
								case 2:
								// NOT_EQUAL
								{
									NOT_EQUAL7 =
											(Token) match(input, NOT_EQUAL, PAFExpressionParser.FOLLOW_NOT_EQUAL_in_expression147);
									NOT_EQUAL7_tree = (CommonTree) adaptor.create(NOT_EQUAL7);
									root_0 =
											(CommonTree) adaptor.becomeRoot(NOT_EQUAL7_tree, root_0);

								}
								break;
								case 3:
								// LT
								{
									LT8 =
											(Token) match(input, LT, PAFExpressionParser.FOLLOW_LT_in_expression152);
									LT8_tree = (CommonTree) adaptor.create(LT8);
									root_0 =
											(CommonTree) adaptor.becomeRoot(LT8_tree, root_0);

								}
								break;
								case 4:
								// LE
								{
									LE9 =
											(Token) match(input, LE, PAFExpressionParser.FOLLOW_LE_in_expression157);
									LE9_tree = (CommonTree) adaptor.create(LE9);
									root_0 =
											(CommonTree) adaptor.becomeRoot(LE9_tree, root_0);

								}
								break;
								case 5:
								// GE
								{
									GE10 =
											(Token) match(input, GE, PAFExpressionParser.FOLLOW_GE_in_expression162);
									GE10_tree = (CommonTree) adaptor.create(GE10);
									root_0 =
											(CommonTree) adaptor.becomeRoot(GE10_tree, root_0);

								}
								break;
								case 6:
								// GT
								{
									GT11 =
											(Token) match(input, GT, PAFExpressionParser.FOLLOW_GT_in_expression167);
									GT11_tree = (CommonTree) adaptor.create(GT11);
									root_0 =
											(CommonTree) adaptor.becomeRoot(GT11_tree, root_0);

								}
								break;

							}
							// The right operand is parsed one precedence level higher, so '1 = 2 +
							// 3' gives (= 1 (+ 2 3)).
							pushFollow(FOLLOW_simpleExpression_in_expression171);
							simpleExpression12 = simpleExpression();
							state._fsp--;

							adaptor.addChild(root_0, simpleExpression12.getTree());

						}
						break;

						default:
							break loop4;
					}
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "expression"

	public static class simpleExpression_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "simpleExpression"
	// simpleExpression : term ( ( PLUS | MINUS ) term )* ;
	public final PAFExpressionParser.simpleExpression_return simpleExpression() throws RecognitionException {
		// Parses additive chains left-associatively, the same way expression handles comparisons,
		// so '5 - 2 + 1' gives (+ (- 5 2) 1). Each operand is a term, so UNION, MULT and DIVIDE
		// bind tighter than PLUS and MINUS.
		final PAFExpressionParser.simpleExpression_return retval = new PAFExpressionParser.simpleExpression_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token PLUS14 = null;
		Token MINUS15 = null;
		PAFExpressionParser.term_return term13 = null;

		PAFExpressionParser.term_return term16 = null;

		CommonTree PLUS14_tree = null;
		CommonTree MINUS15_tree = null;

		try {
			// ( term ( ( PLUS | MINUS ) term )* )
			// term ( ( PLUS | MINUS ) term )*
			{
				root_0 = (CommonTree) adaptor.nil();

				pushFollow(FOLLOW_term_in_simpleExpression190);
				term13 = term();
				state._fsp--;

				adaptor.addChild(root_0, term13.getTree());
				// ( ( PLUS | MINUS ) term )*
				loop6:
				while (true) {
					int alt6 = 2;
					final int LA6_0 = input.LA(1);

					// A PLUS or MINUS after a term continues the chain here as a binary operator;
					// a unary sign is taken only where signedFactor begins an operand. So '1 - -2'
					// gives (- 1 (- 2)).
					if (LA6_0 == PLUS || LA6_0 == MINUS) {
						alt6 = 1;
					}

					switch (alt6) {
						case 1:
						// ( PLUS | MINUS ) term
						{
							// ( PLUS | MINUS )
							int alt5 = 2;
							final int LA5_0 = input.LA(1);

							if (LA5_0 == PLUS) {
								alt5 = 1;
							} else if (LA5_0 == MINUS) {
								alt5 = 2;
							} else {
								final NoViableAltException nvae =
										new NoViableAltException("", 5, 0, input);

								throw nvae;
							}
							switch (alt5) {
								case 1:
								// PLUS
								{
									PLUS14 =
											(Token) match(input, PLUS, PAFExpressionParser.FOLLOW_PLUS_in_simpleExpression194);
									PLUS14_tree = (CommonTree) adaptor.create(PLUS14);
									// Binary and unary forms share the same token type, so a tree
									// consumer tells them apart by child count: two for the binary
									// operator, one for a sign.
									root_0 =
											(CommonTree) adaptor.becomeRoot(PLUS14_tree, root_0);

								}
								break;
								case 2:
								// MINUS
								{
									MINUS15 =
											(Token) match(input, MINUS, PAFExpressionParser.FOLLOW_MINUS_in_simpleExpression199);
									MINUS15_tree = (CommonTree) adaptor.create(MINUS15);
									root_0 =
											(CommonTree) adaptor.becomeRoot(MINUS15_tree, root_0);

								}
								break;

							}
							pushFollow(FOLLOW_term_in_simpleExpression203);
							term16 = term();
							state._fsp--;

							adaptor.addChild(root_0, term16.getTree());

						}
						break;

						default:
							break loop6;
					}
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "simpleExpression"

	public static class term_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "term"
	// term : signedFactor ( ( UNION | MULT | DIVIDE ) signedFactor )* ;
	public final PAFExpressionParser.term_return term() throws RecognitionException {
		// Parses multiplicative chains of signed factors left-associatively, with UNION at the
		// same level as MULT and DIVIDE, so '2 * 3 / 4' gives (/ (* 2 3) 4).
		final PAFExpressionParser.term_return retval = new PAFExpressionParser.term_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token UNION18 = null;
		Token MULT19 = null;
		Token DIVIDE20 = null;
		PAFExpressionParser.signedFactor_return signedFactor17 = null;

		PAFExpressionParser.signedFactor_return signedFactor21 = null;

		CommonTree UNION18_tree = null;
		CommonTree MULT19_tree = null;
		CommonTree DIVIDE20_tree = null;

		try {
			// ( signedFactor ( ( UNION | MULT | DIVIDE ) signedFactor )* )
			// signedFactor ( ( UNION | MULT | DIVIDE ) signedFactor )*
			{
				root_0 = (CommonTree) adaptor.nil();

				pushFollow(FOLLOW_signedFactor_in_term222);
				signedFactor17 = signedFactor();
				state._fsp--;

				adaptor.addChild(root_0, signedFactor17.getTree());
				// ( ( UNION | MULT | DIVIDE ) signedFactor )*
				loop8:
				while (true) {
					int alt8 = 2;
					final int LA8_0 = input.LA(1);

					// Only UNION, MULT or DIVIDE continues the loop; any other token is left for
					// the enclosing rules.
					if (LA8_0 == MULT || LA8_0 == DIVIDE || LA8_0 == UNION) {
						alt8 = 1;
					}

					switch (alt8) {
						case 1:
						// ( UNION | MULT | DIVIDE ) signedFactor
						{
							// ( UNION | MULT | DIVIDE )
							int alt7 = 3;
							switch (input.LA(1)) {
								case UNION:
								{
									alt7 = 1;
								}
								break;
								case MULT:
								{
									alt7 = 2;
								}
								break;
								case DIVIDE:
								{
									alt7 = 3;
								}
								break;
								default:
									final NoViableAltException nvae =
											new NoViableAltException("", 7, 0, input);

									throw nvae;
							}

							switch (alt7) {
								case 1:
								// UNION
								{
									UNION18 =
											(Token) match(input, UNION, PAFExpressionParser.FOLLOW_UNION_in_term226);
									UNION18_tree = (CommonTree) adaptor.create(UNION18);
									// As in the other binary rules, the operator takes the
									// accumulated tree as its left child, and the next
									// signedFactor becomes its right child.
									root_0 =
											(CommonTree) adaptor.becomeRoot(UNION18_tree, root_0);

								}
								break;
								case 2:
								// MULT
								{
									MULT19 =
											(Token) match(input, MULT, PAFExpressionParser.FOLLOW_MULT_in_term231);
									MULT19_tree = (CommonTree) adaptor.create(MULT19);
									root_0 =
											(CommonTree) adaptor.becomeRoot(MULT19_tree, root_0);

								}
								break;
								case 3:
								// DIVIDE
								{
									DIVIDE20 =
											(Token) match(input, DIVIDE, PAFExpressionParser.FOLLOW_DIVIDE_in_term236);
									DIVIDE20_tree = (CommonTree) adaptor.create(DIVIDE20);
									root_0 =
											(CommonTree) adaptor.becomeRoot(DIVIDE20_tree, root_0);

								}
								break;

							}
							pushFollow(FOLLOW_signedFactor_in_term240);
							signedFactor21 = signedFactor();
							state._fsp--;

							adaptor.addChild(root_0, signedFactor21.getTree());

						}
						break;

						default:
							break loop8;
					}
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "term"

	public static class signedFactor_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "signedFactor"
	// signedFactor : ( PLUS | MINUS )? factor ;
	public final PAFExpressionParser.signedFactor_return signedFactor() throws RecognitionException {
		// Parses at most one leading sign before a factor. A sign becomes the root over the
		// factor, so '-5' gives (- 5); without a sign, the factor's tree is returned as is. Two
		// signs in a row are rejected: after the first sign, factor sees the second one and raises
		// NoViableAltException.
		final PAFExpressionParser.signedFactor_return retval = new PAFExpressionParser.signedFactor_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token PLUS22 = null;
		Token MINUS23 = null;
		PAFExpressionParser.factor_return factor24 = null;

		CommonTree PLUS22_tree = null;
		CommonTree MINUS23_tree = null;

		try {
			// ( ( PLUS | MINUS )? factor )
			// ( PLUS | MINUS )? factor
			{
				root_0 = (CommonTree) adaptor.nil();

				// ( PLUS | MINUS )?
				int alt9 = 3;
				final int LA9_0 = input.LA(1);

				if (LA9_0 == PLUS) {
					alt9 = 1;
				} else if (LA9_0 == MINUS) {
					alt9 = 2;
				}
				switch (alt9) {
					case 1:
					// PLUS
					{
						PLUS22 =
								(Token) match(input, PLUS, PAFExpressionParser.FOLLOW_PLUS_in_signedFactor260);
						PLUS22_tree = (CommonTree) adaptor.create(PLUS22);
						root_0 = (CommonTree) adaptor.becomeRoot(PLUS22_tree, root_0);

					}
					break;
					case 2:
					// MINUS
					{
						MINUS23 =
								(Token) match(input, MINUS, PAFExpressionParser.FOLLOW_MINUS_in_signedFactor265);
						MINUS23_tree = (CommonTree) adaptor.create(MINUS23);
						// The MINUS node sits over a nil root, so the factor added next becomes
						// its only child.
						root_0 = (CommonTree) adaptor.becomeRoot(MINUS23_tree, root_0);

					}
					break;

				}
				pushFollow(FOLLOW_factor_in_signedFactor270);
				factor24 = factor();
				state._fsp--;

				adaptor.addChild(root_0, factor24.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "signedFactor"

	public static class factor_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "factor"
	// factor : ( LPAREN expression RPAREN | unsignedConstant | functionCall
	// );
	public final PAFExpressionParser.factor_return factor() throws RecognitionException {
		// Chooses the form from one lookahead token: LPAREN for a group, NUM_INT, '.' or
		// STRING_LITERAL for a constant, and NCName for a function call. A bare name without a
		// following LPAREN is not a valid factor; the functionCall path fails at its LPAREN match.
		final PAFExpressionParser.factor_return retval = new PAFExpressionParser.factor_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token LPAREN25 = null;
		Token RPAREN27 = null;
		PAFExpressionParser.expression_return expression26 = null;

		PAFExpressionParser.unsignedConstant_return unsignedConstant28 = null;

		PAFExpressionParser.functionCall_return functionCall29 = null;

		final CommonTree LPAREN25_tree = null;
		final CommonTree RPAREN27_tree = null;

		try {
			// ( LPAREN expression RPAREN | unsignedConstant | functionCall
			// )
			int alt10 = 3;
			switch (input.LA(1)) {
				case LPAREN:
				{
					alt10 = 1;
				}
				break;
				case NUM_INT:
				case T__28:
				case STRING_LITERAL:
				{
					alt10 = 2;
				}
				break;
				case NCName:
				{
					alt10 = 3;
				}
				break;
				default:
					final NoViableAltException nvae =
							new NoViableAltException("", 10, 0, input);

					throw nvae;
			}
			switch (alt10) {
				case 1:
				// LPAREN expression RPAREN
				{
					// Parentheses add no node; only the inner expression's tree is kept. So '(1 +
					// 2) * 3' gives (* (+ 1 2) 3), and grouping survives only as tree shape.
					root_0 = (CommonTree) adaptor.nil();

					LPAREN25 =
							(Token) match(input, LPAREN, PAFExpressionParser.FOLLOW_LPAREN_in_factor287);
					pushFollow(FOLLOW_expression_in_factor290);
					expression26 = expression();
					state._fsp--;

					adaptor.addChild(root_0, expression26.getTree());
					RPAREN27 =
							(Token) match(input, RPAREN, PAFExpressionParser.FOLLOW_RPAREN_in_factor292);

				}
				break;
				case 2:
				// unsignedConstant
				{
					root_0 = (CommonTree) adaptor.nil();

					pushFollow(FOLLOW_unsignedConstant_in_factor301);
					unsignedConstant28 = unsignedConstant();
					state._fsp--;

					adaptor.addChild(root_0, unsignedConstant28.getTree());

				}
				break;
				case 3:
				// functionCall
				{
					root_0 = (CommonTree) adaptor.nil();

					pushFollow(FOLLOW_functionCall_in_factor309);
					functionCall29 = functionCall();
					state._fsp--;

					adaptor.addChild(root_0, functionCall29.getTree());

				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "factor"

	public static class unsignedConstant_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "unsignedConstant"
	// unsignedConstant : ( unsignedNumber | string );
	public final PAFExpressionParser.unsignedConstant_return unsignedConstant() throws RecognitionException {
		// Dispatches on one token: NUM_INT or a leading '.' starts a number, and STRING_LITERAL
		// starts a string. The chosen subrule's tree is passed up through a nil root.
		final PAFExpressionParser.unsignedConstant_return retval = new PAFExpressionParser.unsignedConstant_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		PAFExpressionParser.unsignedNumber_return unsignedNumber30 = null;

		PAFExpressionParser.string_return string31 = null;

		try {
			// ( unsignedNumber | string )
			int alt11 = 2;
			final int LA11_0 = input.LA(1);

			if (LA11_0 == NUM_INT || LA11_0 == T__28) {
				alt11 = 1;
			} else if (LA11_0 == STRING_LITERAL) {
				alt11 = 2;
			} else {
				final NoViableAltException nvae =
						new NoViableAltException("", 11, 0, input);

				throw nvae;
			}
			switch (alt11) {
				case 1:
				// unsignedNumber
				{
					root_0 = (CommonTree) adaptor.nil();

					pushFollow(FOLLOW_unsignedNumber_in_unsignedConstant326);
					unsignedNumber30 = unsignedNumber();
					state._fsp--;

					adaptor.addChild(root_0, unsignedNumber30.getTree());

				}
				break;
				case 2:
				// string
				{
					root_0 = (CommonTree) adaptor.nil();

					pushFollow(FOLLOW_string_in_unsignedConstant334);
					string31 = string();
					state._fsp--;

					adaptor.addChild(root_0, string31.getTree());

				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "unsignedConstant"

	public static class unsignedNumber_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "unsignedNumber"
	// unsignedNumber : ( NUM_INT ( '.' ( NUM_INT )? )? | '.' NUM_INT ) ;
	public final PAFExpressionParser.unsignedNumber_return unsignedNumber() throws RecognitionException {
		// Accepts '7', '7.', '7.25' and '.25', but not a lone '.', which fails at the NUM_INT
		// match of the second alternative. The pieces stay separate sibling nodes under a nil
		// root, so '7.25' yields the list 7 . 25. A parent adding that list splices in all three
		// nodes as separate children; for example, '7.25 + 1' gives (+ 7 . 25 1).
		final PAFExpressionParser.unsignedNumber_return retval = new PAFExpressionParser.unsignedNumber_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token NUM_INT32 = null;
		Token char_literal33 = null;
		Token NUM_INT34 = null;
		Token char_literal35 = null;
		Token NUM_INT36 = null;

		CommonTree NUM_INT32_tree = null;
		CommonTree char_literal33_tree = null;
		CommonTree NUM_INT34_tree = null;
		CommonTree char_literal35_tree = null;
		CommonTree NUM_INT36_tree = null;

		try {
			// ( ( NUM_INT ( '.' ( NUM_INT )? )? | '.' NUM_INT ) )
			// ( NUM_INT ( '.' ( NUM_INT )? )? | '.' NUM_INT )
			{
				root_0 = (CommonTree) adaptor.nil();

				// ( NUM_INT ( '.' ( NUM_INT )? )? | '.' NUM_INT )
				int alt14 = 2;
				final int LA14_0 = input.LA(1);

				if (LA14_0 == NUM_INT) {
					alt14 = 1;
				} else if (LA14_0 == T__28) {
					alt14 = 2;
				} else {
					final NoViableAltException nvae =
							new NoViableAltException("", 14, 0, input);

					throw nvae;
				}
				switch (alt14) {
					case 1:
					// NUM_INT ( '.' ( NUM_INT )? )?
					{
						NUM_INT32 =
								(Token) match(input, NUM_INT, PAFExpressionParser.FOLLOW_NUM_INT_in_unsignedNumber351);
						NUM_INT32_tree = (CommonTree) adaptor.create(NUM_INT32);
						// Each token is added as a leaf rather than made a root, which is why the
						// number remains a flat list.
						adaptor.addChild(root_0, NUM_INT32_tree);

						// ( '.' ( NUM_INT )? )?
						int alt13 = 2;
						final int LA13_0 = input.LA(1);

						// The optional fraction group applies only when a '.' follows the integer
						// part directly. The digits after the '.' are optional, which is how '7.'
						// is accepted.
						if (LA13_0 == T__28) {
							alt13 = 1;
						}
						switch (alt13) {
							case 1:
							// '.' ( NUM_INT )?
							{
								char_literal33 =
										(Token) match(input, T__28, PAFExpressionParser.FOLLOW_28_in_unsignedNumber354);
								char_literal33_tree = (CommonTree) adaptor.create(char_literal33);
								adaptor.addChild(root_0, char_literal33_tree);

								// ( NUM_INT )?
								int alt12 = 2;
								final int LA12_0 = input.LA(1);

								if (LA12_0 == NUM_INT) {
									alt12 = 1;
								}
								switch (alt12) {
									case 1:
									// NUM_INT
									{
										NUM_INT34 =
												(Token) match(input, NUM_INT, PAFExpressionParser.FOLLOW_NUM_INT_in_unsignedNumber356);
										NUM_INT34_tree = (CommonTree) adaptor.create(NUM_INT34);
										adaptor.addChild(root_0, NUM_INT34_tree);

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
						// With no integer part, digits after the '.' are required.
						char_literal35 =
								(Token) match(input, T__28, PAFExpressionParser.FOLLOW_28_in_unsignedNumber367);
						char_literal35_tree = (CommonTree) adaptor.create(char_literal35);
						adaptor.addChild(root_0, char_literal35_tree);

						NUM_INT36 =
								(Token) match(input, NUM_INT, PAFExpressionParser.FOLLOW_NUM_INT_in_unsignedNumber369);
						NUM_INT36_tree = (CommonTree) adaptor.create(NUM_INT36);
						adaptor.addChild(root_0, NUM_INT36_tree);

					}
					break;

				}
			}

			// The span covers every piece of the number, from the first NUM_INT or '.' to the last
			// token matched.
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "unsignedNumber"

	public static class sign_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "sign"
	// sign : ( PLUS | MINUS );
	public final PAFExpressionParser.sign_return sign() throws RecognitionException {
		// Matches exactly one PLUS or MINUS as a token set and returns it as a single node. Any
		// other token raises MismatchedSetException, which the catch block below handles.
		final PAFExpressionParser.sign_return retval = new PAFExpressionParser.sign_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token set37 = null;

		final CommonTree set37_tree = null;

		try {
			// ( PLUS | MINUS )
			{
				root_0 = (CommonTree) adaptor.nil();

				// The token is captured before consume, so the node is built from the matched
				// token rather than the one after it.
				set37 = input.LT(1);
				if (input.LA(1) == PLUS || input.LA(1) == MINUS) {
					input.consume();
					adaptor.addChild(root_0, (CommonTree) adaptor.create(set37));
					// Clearing errorRecovery after a successful match lets later errors be
					// reported again instead of being suppressed.
					state.errorRecovery = false;
				} else {
					final MismatchedSetException mse = new MismatchedSetException(null, input);
					throw mse;
				}
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "sign"

	public static class string_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "string"
	// string : STRING_LITERAL ;
	public final PAFExpressionParser.string_return string() throws RecognitionException {
		// Produces one leaf node for the STRING_LITERAL token; this rule does not process the
		// token's text.
		final PAFExpressionParser.string_return retval = new PAFExpressionParser.string_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token STRING_LITERAL38 = null;

		CommonTree STRING_LITERAL38_tree = null;

		try {
			// ( STRING_LITERAL )
			// STRING_LITERAL
			{
				root_0 = (CommonTree) adaptor.nil();

				STRING_LITERAL38 =
						(Token) match(input, STRING_LITERAL, PAFExpressionParser.FOLLOW_STRING_LITERAL_in_string407);
				STRING_LITERAL38_tree =
						(CommonTree) adaptor.create(STRING_LITERAL38);
				adaptor.addChild(root_0, STRING_LITERAL38_tree);

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "string"

	public static class functionCall_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "functionCall"
	// functionCall : qName LPAREN ( parameterList )? RPAREN -> ^( FUNCALL
	// qName ( parameterList )? ) ;
	public final PAFExpressionParser.functionCall_return functionCall() throws RecognitionException {
		// Parses a name followed by a parenthesised, possibly empty argument list, and rewrites
		// it. 'f(1, 2)' gives (FUNCALL (QNAME f) (ARGLIST 1 2)), and 'f()' gives (FUNCALL (QNAME
		// f)) with no ARGLIST child. The parenthesis tokens are buffered in their streams but
		// never emitted.
		final PAFExpressionParser.functionCall_return retval = new PAFExpressionParser.functionCall_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token LPAREN40 = null;
		Token RPAREN42 = null;
		PAFExpressionParser.qName_return qName39 = null;

		PAFExpressionParser.parameterList_return parameterList41 = null;

		final CommonTree LPAREN40_tree = null;
		final CommonTree RPAREN42_tree = null;
		final RewriteRuleTokenStream stream_RPAREN =
				new RewriteRuleTokenStream(adaptor, "token RPAREN");
		final RewriteRuleTokenStream stream_LPAREN =
				new RewriteRuleTokenStream(adaptor, "token LPAREN");
		final RewriteRuleSubtreeStream stream_parameterList =
				new RewriteRuleSubtreeStream(adaptor, "rule parameterList");
		final RewriteRuleSubtreeStream stream_qName =
				new RewriteRuleSubtreeStream(adaptor, "rule qName");
		try {
			// ( qName LPAREN ( parameterList )? RPAREN -> ^( FUNCALL qName (
			// parameterList )? ) )
			// qName LPAREN ( parameterList )? RPAREN
			{
				pushFollow(FOLLOW_qName_in_functionCall424);
				qName39 = qName();
				state._fsp--;

				// The qName tree is buffered, not attached, so the rewrite can place it under the
				// FUNCALL root.
				stream_qName.add(qName39.getTree());
				LPAREN40 =
						(Token) match(input, LPAREN, PAFExpressionParser.FOLLOW_LPAREN_in_functionCall426);
				stream_LPAREN.add(LPAREN40);

				// ( parameterList )?
				int alt15 = 2;
				final int LA15_0 = input.LA(1);

				// Arguments are parsed only when the token after LPAREN can begin an expression;
				// otherwise the next token must be RPAREN.
				if (LA15_0 == NCName || LA15_0 == LPAREN || LA15_0 == NUM_INT || LA15_0 == PLUS || LA15_0 == MINUS
						|| LA15_0 == T__28
						|| LA15_0 == STRING_LITERAL) {
					alt15 = 1;
				}
				switch (alt15) {
					case 1:
					// parameterList
					{
						pushFollow(FOLLOW_parameterList_in_functionCall428);
						parameterList41 = parameterList();
						state._fsp--;

						stream_parameterList.add(parameterList41.getTree());
					}
					break;

				}
				RPAREN42 =
						(Token) match(input, RPAREN, PAFExpressionParser.FOLLOW_RPAREN_in_functionCall431);
				stream_RPAREN.add(RPAREN42);

				// AST REWRITE
				// elements: qName, parameterList
				// rule labels: retval
				retval.tree = root_0;
				final RewriteRuleSubtreeStream stream_retval =
						new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

				// The rewrite starts from a new nil root, so only the nodes it adds reach the
				// result.
				root_0 = (CommonTree) adaptor.nil();
				// -> ^( FUNCALL qName ( parameterList )? )
				{
					// ^( FUNCALL qName ( parameterList )? )
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						// An imaginary FUNCALL token is created as the root. The qName subtree is
						// always its first child, and the argument list, when present, is the
						// second.
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(PAFExpressionParser.FUNCALL, "FUNCALL"), root_1);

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

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "functionCall"

	public static class qName_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "qName"
	// qName : ( NCName COLON )? NCName -> ^( QNAME ( NCName )+ ) ;
	public final PAFExpressionParser.qName_return qName() throws RecognitionException {
		// Parses a name with an optional prefix separated by COLON, and rewrites it as a QNAME
		// node whose children are the names in order. 'ns:f' gives (QNAME ns f) and 'f' gives
		// (QNAME f). The COLON is dropped, so a consumer tells the two forms apart by whether
		// QNAME has one child or two.
		final PAFExpressionParser.qName_return retval = new PAFExpressionParser.qName_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token NCName43 = null;
		Token COLON44 = null;
		Token NCName45 = null;

		final CommonTree NCName43_tree = null;
		final CommonTree COLON44_tree = null;
		final CommonTree NCName45_tree = null;
		final RewriteRuleTokenStream stream_COLON =
				new RewriteRuleTokenStream(adaptor, "token COLON");
		final RewriteRuleTokenStream stream_NCName =
				new RewriteRuleTokenStream(adaptor, "token NCName");

		try {
			// ( ( NCName COLON )? NCName -> ^( QNAME ( NCName )+ ) )
			// ( NCName COLON )? NCName
			{
				// ( NCName COLON )?
				int alt16 = 2;
				final int LA16_0 = input.LA(1);

				// Two tokens of lookahead are needed because both forms begin with NCName; only an
				// NCName followed by COLON takes the prefix branch.
				if (LA16_0 == NCName) {
					final int LA16_1 = input.LA(2);

					if (LA16_1 == COLON) {
						alt16 = 1;
					}
				}
				switch (alt16) {
					case 1:
					// NCName COLON
					{
						NCName43 =
								(Token) match(input, NCName, PAFExpressionParser.FOLLOW_NCName_in_qName459);
						stream_NCName.add(NCName43);

						COLON44 =
								(Token) match(input, COLON, PAFExpressionParser.FOLLOW_COLON_in_qName461);
						stream_COLON.add(COLON44);

					}
					break;

				}
				NCName45 =
						(Token) match(input, NCName, PAFExpressionParser.FOLLOW_NCName_in_qName465);
				stream_NCName.add(NCName45);

				// AST REWRITE
				// elements: NCName
				// rule labels: retval
				retval.tree = root_0;
				final RewriteRuleSubtreeStream stream_retval =
						new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

				root_0 = (CommonTree) adaptor.nil();
				// -> ^( QNAME ( NCName )+ )
				{
					// ^( QNAME ( NCName )+ )
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(PAFExpressionParser.QNAME, "QNAME"), root_1);

						// The final NCName match comes before this check, so the stream holds one
						// or two names here.
						if (!stream_NCName.hasNext()) {
							throw new RewriteEarlyExitException();
						}
						while (stream_NCName.hasNext()) {
							// nextNode creates a node for each buffered token in matching order,
							// so the prefix comes before the local name.
							adaptor.addChild(root_1, stream_NCName.nextNode());
						}
						stream_NCName.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "qName"

	public static class parameterList_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "parameterList"
	// parameterList : actualParameter ( ',' actualParameter )*
	// -> ^( ARGLIST ( actualParameter )+ ) ;
	public final PAFExpressionParser.parameterList_return parameterList() throws RecognitionException {
		// Parses one or more comma-separated expressions and rewrites them as one ARGLIST node,
		// with each argument's tree as a child in written order. For example, '1+2, g()' gives
		// (ARGLIST (+ 1 2) (FUNCALL (QNAME g))). Commas are buffered but dropped.
		final PAFExpressionParser.parameterList_return retval = new PAFExpressionParser.parameterList_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token char_literal47 = null;
		PAFExpressionParser.actualParameter_return actualParameter46 = null;

		PAFExpressionParser.actualParameter_return actualParameter48 = null;

		final CommonTree char_literal47_tree = null;
		final RewriteRuleTokenStream stream_COMMA =
				new RewriteRuleTokenStream(adaptor, "token COMMA");
		final RewriteRuleSubtreeStream stream_actualParameter =
				new RewriteRuleSubtreeStream(adaptor, "rule actualParameter");
		try {
			// ( actualParameter ( ',' actualParameter )* -> ^( ARGLIST (
			// actualParameter )+ ) )
			// actualParameter ( ',' actualParameter )*
			{
				pushFollow(FOLLOW_actualParameter_in_parameterList487);
				actualParameter46 = actualParameter();
				state._fsp--;

				stream_actualParameter.add(actualParameter46.getTree());
				// ( ',' actualParameter )*
				loop17:
				while (true) {
					int alt17 = 2;
					final int LA17_0 = input.LA(1);

					// A COMMA commits the parser to another argument, so a trailing comma before
					// RPAREN leads to a recognition error while parsing the missing argument.
					if (LA17_0 == COMMA) {
						alt17 = 1;
					}

					switch (alt17) {
						case 1:
						// ',' actualParameter
						{
							char_literal47 =
									(Token) match(input, COMMA, PAFExpressionParser.FOLLOW_COMMA_in_parameterList490);
							stream_COMMA.add(char_literal47);

							pushFollow(FOLLOW_actualParameter_in_parameterList492);
							actualParameter48 = actualParameter();
							state._fsp--;

							stream_actualParameter.add(actualParameter48.getTree());
						}
						break;

						default:
							break loop17;
					}
				}

				// AST REWRITE
				// elements: actualParameter
				// rule labels: retval
				retval.tree = root_0;
				final RewriteRuleSubtreeStream stream_retval =
						new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.tree : null);

				root_0 = (CommonTree) adaptor.nil();
				// -> ^( ARGLIST ( actualParameter )+ )
				{
					// ^( ARGLIST ( actualParameter )+ )
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						// The ARGLIST root is created even for a single argument, so 'f(1)' gives
						// (FUNCALL (QNAME f) (ARGLIST 1)).
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(PAFExpressionParser.ARGLIST, "ARGLIST"), root_1);

						if (!stream_actualParameter.hasNext()) {
							throw new RewriteEarlyExitException();
						}
						while (stream_actualParameter.hasNext()) {
							// nextTree returns each buffered argument in turn. An argument whose
							// tree is a nil-rooted list, such as a decimal number, is spliced in
							// as several children.
							adaptor.addChild(root_1, stream_actualParameter.nextTree());
						}
						stream_actualParameter.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "parameterList"

	public static class actualParameter_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public Object getTree() {
			return tree;
		}
	}

	// $ANTLR start "actualParameter"
	// actualParameter : expression ;
	public final PAFExpressionParser.actualParameter_return actualParameter() throws RecognitionException {
		// Each argument is a full expression, comparisons included. The expression tree passes
		// through a nil root and comes back unchanged.
		final PAFExpressionParser.actualParameter_return retval = new PAFExpressionParser.actualParameter_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		PAFExpressionParser.expression_return expression49 = null;

		try {
			// ( expression )
			// expression
			{
				root_0 = (CommonTree) adaptor.nil();

				pushFollow(FOLLOW_expression_in_actualParameter518);
				expression49 = expression();
				state._fsp--;

				adaptor.addChild(root_0, expression49.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (final RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
		}
		return retval;
	}

	// $ANTLR end "actualParameter"

	public static final BitSet FOLLOW_stat_in_prog80 =
			new BitSet(new long[] { 0x00000000126D2002L });
	/**
	 * Follow sets, one per call or match site, each named after the element and the rule that
	 * contains it. pushFollow and match hand them to the runtime, which uses them during error
	 * recovery to decide which tokens to skip or treat as missing. They must stay consistent with
	 * the lookahead tests in the rules above.
	 */
	public static final BitSet FOLLOW_expression_in_stat91 =
			new BitSet(new long[] { 0x0000000000080000L });
	public static final BitSet FOLLOW_NEWLINE_in_stat93 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NEWLINE_in_stat105 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_simpleExpression_in_expression135 =
			new BitSet(new long[] { 0x0000000000105D02L });
	public static final BitSet FOLLOW_EQUAL_in_expression142 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_NOT_EQUAL_in_expression147 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_LT_in_expression152 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_LE_in_expression157 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_GE_in_expression162 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_GT_in_expression167 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_simpleExpression_in_expression171 =
			new BitSet(new long[] { 0x0000000000105D02L });
	public static final BitSet FOLLOW_term_in_simpleExpression190 =
			new BitSet(new long[] { 0x0000000000410002L });
	public static final BitSet FOLLOW_PLUS_in_simpleExpression194 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_MINUS_in_simpleExpression199 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_term_in_simpleExpression203 =
			new BitSet(new long[] { 0x0000000000410002L });
	public static final BitSet FOLLOW_signedFactor_in_term222 =
			new BitSet(new long[] { 0x0000000004020082L });
	public static final BitSet FOLLOW_UNION_in_term226 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_MULT_in_term231 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_DIVIDE_in_term236 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_signedFactor_in_term240 =
			new BitSet(new long[] { 0x0000000004020082L });
	public static final BitSet FOLLOW_PLUS_in_signedFactor260 =
			new BitSet(new long[] { 0x0000000012242000L });
	public static final BitSet FOLLOW_MINUS_in_signedFactor265 =
			new BitSet(new long[] { 0x0000000012242000L });
	public static final BitSet FOLLOW_factor_in_signedFactor270 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_LPAREN_in_factor287 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_expression_in_factor290 =
			new BitSet(new long[] { 0x0000000001000000L });
	public static final BitSet FOLLOW_RPAREN_in_factor292 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unsignedConstant_in_factor301 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_functionCall_in_factor309 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unsignedNumber_in_unsignedConstant326 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_string_in_unsignedConstant334 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber351 =
			new BitSet(new long[] { 0x0000000010000002L });
	public static final BitSet FOLLOW_28_in_unsignedNumber354 =
			new BitSet(new long[] { 0x0000000000200002L });
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber356 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_28_in_unsignedNumber367 =
			new BitSet(new long[] { 0x0000000000200000L });
	public static final BitSet FOLLOW_NUM_INT_in_unsignedNumber369 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STRING_LITERAL_in_string407 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_qName_in_functionCall424 =
			new BitSet(new long[] { 0x0000000000002000L });
	public static final BitSet FOLLOW_LPAREN_in_functionCall426 =
			new BitSet(new long[] { 0x0000000013652000L });
	public static final BitSet FOLLOW_parameterList_in_functionCall428 =
			new BitSet(new long[] { 0x0000000001000000L });
	public static final BitSet FOLLOW_RPAREN_in_functionCall431 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_NCName_in_qName459 =
			new BitSet(new long[] { 0x0000000000000020L });
	public static final BitSet FOLLOW_COLON_in_qName461 =
			new BitSet(new long[] { 0x0000000000040000L });
	public static final BitSet FOLLOW_NCName_in_qName465 =
			new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_actualParameter_in_parameterList487 =
			new BitSet(new long[] { 0x0000000000000042L });
	public static final BitSet FOLLOW_COMMA_in_parameterList490 =
			new BitSet(new long[] { 0x0000000012652000L });
	public static final BitSet FOLLOW_actualParameter_in_parameterList492 =
			new BitSet(new long[] { 0x0000000000000042L });
	public static final BitSet FOLLOW_expression_in_actualParameter518 =
			new BitSet(new long[] { 0x0000000000000002L });
}
