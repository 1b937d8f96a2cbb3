package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;

import java.util.HashMap;

/**
 * Keeps the compiled form of each native expression text, so a text used by many expressions is
 * parsed once; the model clears it when it is initialized or reset.
 */
class StatementRegistry {
	/**
	 * Static, so it is shared by every model in the JVM. It is touched only through the
	 * synchronized methods below.
	 */
	private static HashMap compiled = new HashMap();

	/**
	 * Returns the compiled expression for the text, compiling it the first time.
	 * @throws ScriptCompileException if the text is not a valid expression
	 */
	static synchronized CodeExpression compile(String text) throws ScriptCompileException {
		CodeExpression expression = (CodeExpression) compiled.get(text);
		if (expression == null) {
			expression = new NativeExpressionParser(text).parse();
			// Only successful parses are stored. A text that fails to compile throws before this
			// line and is parsed again on every call.
			compiled.put(text, expression);
		}
		return expression;
	}

	static synchronized void clear() {
		compiled.clear();
	}
}
