package com.belrotro.lsim.simulation.core;

/**
 * The operator codes of a {@link ResourceBinaryExpression}: 1 requires both operands, 2 either.
 */
public final class ResourceOperatorType {

	/** Both operands must be satisfied. */
	public static final int AND = 1;

	/** The first satisfiable operand is taken. */
	public static final int OR = 2;

	/**
	 * Holds constants only, so it is never instantiated.
	 */
	private ResourceOperatorType() {
	}

	/**
	 * Parses an operator name, ignoring case.
	 * @param value "AND" or "OR"
	 * @return the operator code, or -1 if the name is not recognised
	 */
	public static int parse(String value) {
		if ("AND".equalsIgnoreCase(value)) {
			return AND;
		}
		if ("OR".equalsIgnoreCase(value)) {
			return OR;
		}
		// A null or unknown name gives -1. toString(-1) gives null, so an unknown name never
		// round-trips.
		return -1;
	}

	/**
	 * Gets the name of an operator code.
	 * @param operator the operator code
	 * @return "AND", "OR", or null for an unknown code
	 */
	public static String toString(int operator) {
		switch (operator) {
		case AND:
			return "AND";
		case OR:
			return "OR";
		default:
			return null;
		}
	}
}
