package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.HashMap;

/**
 * An expression per token type: evaluates the expression given for the type of the token in
 * the context; a token of a type not listed gives 0.
 */
public class CodeTokenTypeLookupExpression extends CodeExpression {
	private TokenTypes tokenTypes = new TokenTypes();

	public TokenTypes getTokenTypes() {
		return tokenTypes;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		CodeExpression expression = tokenTypes.get(context.getToken().getTokenType());
		// An unlisted type gives the double 0.0, whatever type the listed expressions return.
		return (expression != null) ? expression.evaluate(context) : CodeExpressionResult.create(0.0);
	}

	@Override
	public String toString() {
		// Uses the HashMap's own text, so the order of the entries is not fixed.
		return "lookup" + tokenTypes.map;
	}

	/**
	 * The expressions of the token types.
	 */
	public static class TokenTypes {
		private HashMap map = new HashMap();

		public void add(TokenType tokenType, CodeExpression expression) {
			// A second add for an equal token type replaces the earlier expression.
			map.put(tokenType, expression);
		}

		public CodeExpression get(TokenType tokenType) {
			return (CodeExpression) map.get(tokenType);
		}
	}
}
