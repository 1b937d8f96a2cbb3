package com.belrotro.lsim.simulation.core;

/**
 * Builds and splits the fully qualified names of elements. A fully qualified name joins with dots
 * the names of the containing elements, outermost first, and the element's own name, e.g.
 * "Process1.SubProcess1.Task1"; the model itself is not part of it.
 */
public class ElementNaming {

	/**
	 * The separator between the names of a fully qualified name.
	 */
	public static final String SEPARATOR = ".";

	protected ElementNaming() {
	}

	/**
	 * Returns the fully qualified name of an element.
	 */
	public static String getFullyQualifiedName(Element element) {
		StringBuilder result = new StringBuilder(element.getName());
		IElementContainer container = element.getContainer();
		// Stops at the first container that is not an Element, such as the model, or at null, so
		// neither adds a name.
		while (container instanceof Element) {
			Element parent = (Element) container;
			// Prepending at each level builds "Task1", then "SubProcess1.Task1", then
			// "Process1.SubProcess1.Task1".
			result.insert(0, parent.getName() + SEPARATOR);
			container = parent.getContainer();
		}
		return result.toString();
	}

	/**
	 * Returns the name of an element as written in messages: its fully qualified name, followed by
	 * its friendly name in parentheses when it has one that differs from its name.
	 */
	public static String getLoggableName(Element element) {
		String result = getFullyQualifiedName(element);
		String friendly = element.getFriendlyName();
		// An empty friendly name is ignored, and the comparison with the name is case-sensitive.
		if (friendly != null && friendly.length() > 0 && !friendly.equals(element.getName()))
			result = result + " (" + friendly + ")";
		return result;
	}

	/**
	 * Splits a fully qualified name into its names, outermost first.
	 */
	public static String[] split(String fullyQualifiedName) {
		// String.split takes a regular expression, so the dot is escaped. Names containing a dot
		// are split too, and trailing empty names are dropped.
		return fullyQualifiedName.split("\\" + SEPARATOR);
	}

	/**
	 * Returns the last name of a fully qualified name, the element's own name; null for null.
	 */
	public static String getNameFromFullyQualifiedName(String fullyQualifiedName) {
		if (fullyQualifiedName == null)
			return null;
		// Without a separator lastIndexOf gives -1, so the whole string is returned. "A.B.C" gives
		// "C".
		return fullyQualifiedName.substring(fullyQualifiedName.lastIndexOf(SEPARATOR) + 1);
	}
}
