/*
 * Turns native expression text into a tree of code expressions by recursive descent, with one
 * method per precedence level running from or down to primary. All the methods share the cursor
 * pos into the trimmed text. accept skips whitespace and consumes a symbol, and each binary level
 * loops so that its operators group from the left. Names become attribute references that are
 * resolved only at evaluation, and calls become Function nodes that hold an index into FUNCTIONS.
 * Syntax errors are raised as ScriptCompileException with a 1-based position and the whole text.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.ArrayList;

/**
 * Compiles the text of a native expression into a code expression tree. The syntax:
 * <ul>
 * <li>numbers (12 is a long, 1.5 or 1e3 a double), 'text' or "text", true and false;</li>
 * <li>+ - * / %, comparisons &lt; &lt;= &gt; &gt;= == (or =) != (or &lt;&gt;), logical &amp;&amp;
 * (and), || (or), ! (not), unary minus and parentheses, with the usual precedence;</li>
 * <li>names: token.X is the token's attribute X, element.X the owning element's attribute X,
 * model.X the model's attribute X, and a bare X the first of these that exists;
 * getProperty('X') is token.X;</li>
 * <li>functions random() (the next number of the expression's stream), min, max, abs, floor,
 * ceil, round, sqrt, exp, log and pow.</li>
 * </ul>
 * A text wrapped in ${ } is read without the wrapper.
 */
class NativeExpressionParser {
	/**
	 * Parallel to ARITY: the index of a name here is the function code that Function.evaluate
	 * switches on, so the two arrays and that switch must keep the same order.
	 */
	private static final String[] FUNCTIONS = {"random", "min", "max", "abs", "floor", "ceil", "round", "sqrt", "exp", "log", "pow"};
	private static final int[] ARITY = {0, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2};

	private String text;
	/**
	 * Cursor shared by every parsing method; it is never reset, so each instance can parse its
	 * text once.
	 */
	private int pos;

	NativeExpressionParser(String text) {
		String t = text.trim();
		// For "${}" this leaves an empty text, and parse then fails with "Missing operand".
		if (t.startsWith("${") && t.endsWith("}")) {
			t = t.substring(2, t.length() - 1);
		}
		this.text = t;
	}

	/**
	 * After the top level returns, any text left over is an error, so "1 2" fails at the second
	 * number.
	 */
	CodeExpression parse() throws ScriptCompileException {
		CodeExpression result = or();
		skipSpace();
		if (pos < text.length()) {
			throw error("Unexpected \"" + text.substring(pos) + "\"");
		}
		return result;
	}

	private ScriptCompileException error(String message) {
		// pos is 0-based, so an error at the first character is reported as position 1.
		return new ScriptCompileException(message + " at position " + (pos + 1) + " of the expression \"" + text + "\".");
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	/** Consumes the first of the symbols found next; word symbols must end at a word boundary. */
	private String accept(String... symbols) {
		skipSpace();
		for (String s : symbols) {
			// Matching ignores case, so "OR" and "And" are accepted too.
			if (text.regionMatches(true, pos, s, 0, s.length())) {
				int end = pos + s.length();
				boolean word = Character.isLetter(s.charAt(0));
				// A word symbol followed by a letter or digit is skipped, so the start of "order"
				// is not read as "or" and falls through to a name.
				if (word && end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
					continue;
				}
				pos = end;
				return s;
			}
		}
		return null;
	}

	private CodeExpression or() throws ScriptCompileException {
		CodeExpression left = and();
		// Each pass wraps the tree built so far, so "a or b or c" becomes ((a or b) or c) under
		// code 12.
		while (accept("||", "or") != null) {
			left = new CodeBinaryExpression(left, 12, and());
		}
		return left;
	}

	private CodeExpression and() throws ScriptCompileException {
		CodeExpression left = comparison();
		while (accept("&&", "and") != null) {
			left = new CodeBinaryExpression(left, 11, comparison());
		}
		return left;
	}

	private CodeExpression comparison() throws ScriptCompileException {
		CodeExpression left = sum();
		// Two-character symbols are listed first so that "<=" is not taken as "<" followed by "=".
		// Only one comparison is read, so in "a < b < c" the second "<" is left over and parse
		// reports it as unexpected.
		String op = accept("<=", ">=", "==", "!=", "<>", "<", ">", "=");
		if (op == null) {
			return left;
		}
		int code = op.equals("<") ? 5 : op.equals("<=") ? 6 : op.equals(">") ? 7 : op.equals(">=") ? 8
				: (op.equals("!=") || op.equals("<>")) ? 10 : 9;
		return new CodeBinaryExpression(left, code, sum());
	}

	private CodeExpression sum() throws ScriptCompileException {
		CodeExpression left = product();
		for (String op; (op = accept("+", "-")) != null;) {
			// "+" becomes code 1 and "-" code 2, so "5 - 2 - 1" builds ((5 - 2) - 1).
			left = new CodeBinaryExpression(left, op.equals("+") ? 1 : 2, product());
		}
		return left;
	}

	private CodeExpression product() throws ScriptCompileException {
		CodeExpression left = unary();
		for (String op; (op = accept("*", "/", "%")) != null;) {
			// "%" maps to code 13.
			left = new CodeBinaryExpression(left, op.equals("*") ? 3 : op.equals("/") ? 4 : 13, unary());
		}
		return left;
	}

	private CodeExpression unary() throws ScriptCompileException {
		if (accept("-") != null) {
			// Unary minus is written as 0 minus the operand, using the same code 2 as subtraction;
			// it recurses, so "--3" becomes 0 - (0 - 3).
			return new CodeBinaryExpression(new CodePrimitiveExpression(0L), 2, unary());
		}
		if (accept("!", "not") != null) {
			// Negation is written as the operand compared equal (code 9) to the long 0.
			return new CodeBinaryExpression(unary(), 9, new CodePrimitiveExpression(0L));
		}
		return primary();
	}

	private CodeExpression primary() throws ScriptCompileException {
		skipSpace();
		if (pos >= text.length()) {
			throw error("Missing operand");
		}
		// The character is read before accept so that the checks below can look at it while pos
		// still points at it.
		char c = text.charAt(pos);
		if (accept("(") != null) {
			CodeExpression inner = or();
			if (accept(")") == null) {
				throw error("Missing \")\"");
			}
			return inner;
		}
		if (Character.isDigit(c) || c == '.') {
			return number();
		}
		if (c == '\'' || c == '"') {
			// The text ends at the next quote of the same kind, with no escapes, so 'a"b' holds
			// a"b.
			int end = text.indexOf(c, pos + 1);
			if (end < 0) {
				throw error("Unterminated text");
			}
			String value = text.substring(pos + 1, end);
			pos = end + 1;
			return new CodePrimitiveExpression(value);
		}
		if (Character.isLetter(c) || c == '_') {
			return name();
		}
		throw error("Unexpected \"" + c + "\"");
	}

	private CodeExpression number() throws ScriptCompileException {
		int start = pos;
		// Digits and dots are taken together, so "1.2.3" is read whole and then fails as an
		// invalid number.
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
				pos++;
			}
			while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
				pos++;
			}
		}
		String value = text.substring(start, pos);
		try {
			// Only all-digit text becomes a long, so "12" is a long and "12.0" or "1e3" a double;
			// a value too large for a long, or "." alone, raises NumberFormatException and becomes
			// a compile error.
			if (value.matches("\\d+")) {
				return new CodePrimitiveExpression(Long.parseLong(value));
			}
			return new CodePrimitiveExpression(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			throw error("Invalid number \"" + value + "\"");
		}
	}

	private String identifier() {
		skipSpace();
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
			pos++;
		}
		return text.substring(start, pos);
	}

	private CodeExpression name() throws ScriptCompileException {
		String name = identifier();
		if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
			// The constant keeps its text in lower case, so "TRUE" prints as "true".
			return new Constant(CodeExpressionResult.create(Boolean.parseBoolean(name.toLowerCase())), name.toLowerCase());
		}
		if (accept("(") != null) {
			ArrayList args = new ArrayList();
			if (accept(")") == null) {
				do {
					args.add(or());
				} while (accept(",") != null);
				if (accept(")") == null) {
					throw error("Missing \")\"");
				}
			}
			// getProperty with one literal argument becomes a token attribute reference named by
			// that argument's string form.
			if (name.equalsIgnoreCase("getProperty") && args.size() == 1 && args.get(0) instanceof CodePrimitiveExpression) {
				return new CodeTokenAttributeRefExpression(args.get(0).toString());
			}
			for (int i = 0; i < FUNCTIONS.length; i++) {
				// A function is chosen only when both its name and its argument count match, so
				// "min(1, 2, 3)" is reported as an unknown function.
				if (FUNCTIONS[i].equalsIgnoreCase(name) && ARITY[i] == args.size()) {
					return new Function(i, (CodeExpression[]) args.toArray(new CodeExpression[args.size()]));
				}
			}
			throw error("Unknown function " + name + " with " + args.size() + " arguments");
		}
		if (accept(".") != null) {
			String attribute = identifier();
			if (attribute.length() == 0) {
				throw error("Missing attribute name after \"" + name + ".\"");
			}
			if (name.equalsIgnoreCase("token")) {
				return new CodeTokenAttributeRefExpression(attribute);
			} else if (name.equalsIgnoreCase("element")) {
				return new CodeElementAttributeRefExpression(attribute);
			} else if (name.equalsIgnoreCase("model")) {
				// model.X looks only at the model's attributes.
				return new NameRef(attribute, true);
			}
			throw error("Unknown object \"" + name + "\"");
		}
		// A bare name is searched on the token, then the element, then the model, at evaluation
		// time.
		return new NameRef(name, false);
	}

	/** A true or false constant. */
	private static class Constant extends CodeExpression {
		private CodeExpressionResult value;
		private String text;

		Constant(CodeExpressionResult value, String text) {
			this.value = value;
			this.text = text;
		}

		@Override
		protected CodeExpressionResult evaluate(ExpressionContext context) {
			return value;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/** An attribute of the token, the element or the model, looked up in that order. */
	private static class NameRef extends CodeExpression {
		private String name;
		private boolean modelOnly;

		NameRef(String name, boolean modelOnly) {
			this.name = name;
			this.modelOnly = modelOnly;
		}

		@Override
		Attribute getAttribute(ExpressionContext context) {
			Attribute attribute = null;
			// Each step runs only while nothing has been found, so a token attribute hides an
			// element or model attribute with the same name.
			if (!modelOnly && context.getToken() != null) {
				attribute = context.getToken().getAttributes().get(name);
			}
			if (attribute == null && !modelOnly && context.getElement() != null) {
				attribute = context.getElement().getAttributes().get(name);
			}
			if (attribute == null && context.getModel() != null) {
				attribute = context.getModel().getAttributes().get(name);
			}
			return attribute;
		}

		@Override
		protected CodeExpressionResult evaluate(ExpressionContext context) {
			Attribute attribute = getAttribute(context);
			if (attribute == null) {
				// A name that cannot be resolved is detected only when the expression runs, not
				// when it is compiled.
				throw new IllegalStateException("No attribute named \"" + name + "\" is defined for this expression.");
			}
			return toResult(attribute.getValue());
		}

		@Override
		public String toString() {
			return modelOnly ? "model." + name : name;
		}
	}

	/** A call of one of the built-in functions. */
	private static class Function extends CodeExpression {
		private int function;
		private CodeExpression[] args;

		Function(int function, CodeExpression[] args) {
			this.function = function;
			this.args = args;
		}

		@Override
		protected CodeExpressionResult evaluate(ExpressionContext context) {
			// The arguments are evaluated before the switch and converted to double; random has
			// none, so a and b stay 0.
			double a = args.length > 0 ? args[0].evaluate(context).toDouble() : 0;
			double b = args.length > 1 ? args[1].evaluate(context).toDouble() : 0;
			switch (function) {
				case 0: return CodeExpressionResult.create(context.getStream().next());
				case 1: return CodeExpressionResult.create(Math.min(a, b));
				case 2: return CodeExpressionResult.create(Math.max(a, b));
				case 3: return CodeExpressionResult.create(Math.abs(a));
				case 4: return CodeExpressionResult.create(Math.floor(a));
				case 5: return CodeExpressionResult.create(Math.ceil(a));
				// Math.round returns a long, which is cast back so that every function yields a
				// double; for example round(2.5) gives 3.0.
				case 6: return CodeExpressionResult.create((double) Math.round(a));
				case 7: return CodeExpressionResult.create(Math.sqrt(a));
				case 8: return CodeExpressionResult.create(Math.exp(a));
				case 9: return CodeExpressionResult.create(Math.log(a));
				default: return CodeExpressionResult.create(Math.pow(a, b));
			}
		}

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(FUNCTIONS[function]).append('(');
			for (int i = 0; i < args.length; i++) {
				s.append(i > 0 ? ", " : "").append(args[i]);
			}
			return s.append(')').toString();
		}
	}
}
