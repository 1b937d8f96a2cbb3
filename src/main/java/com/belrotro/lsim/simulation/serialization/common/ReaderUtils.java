/*
 * Static helpers read typed values from a DataElement's string attributes and search an element
 * tree depth-first by name.
 */
package com.belrotro.lsim.simulation.serialization.common;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Elements;
import com.belrotro.lsim.simulation.core.IElementContainer;

public class ReaderUtils {
	/**
	 * 按key从DataElement的属性中取出一个标志值
	 */
	public static boolean readAttributeAsBoolean(DataElement dataElement, String key) {
		boolean b = false;
		// A missing key leaves false; a value that is not a String throws ClassCastException.
		String s = (String) dataElement.getAttributes().get(key);
		if (s != null) {
			b = Boolean.parseBoolean(s);
		}
		return b;
	}

	/**
	 * 按key从DataElement的属性中取出一个整型值
	 */
	public static int readAttributeAsInteger(DataElement dataElement, String key, int value) {
		int i = value;
		String s = (String) dataElement.getAttributes().get(key);
		if (s != null) {
			// The default covers only a missing key; non-numeric text throws
			// NumberFormatException.
			i = Integer.parseInt(s);
		}
		return i;
	}


	/**
	 * 递归取出名称为name的节点元素
	 */
	public static Element getElement(Elements inputList, String name) {
		Element e = null;
		// Stopping once e is set makes the first depth-first match win, compared
		// case-insensitively.
		for (int i = 0; i < inputList.size() && e == null; i++) {
			Element element = inputList.getAt(i);

			if (element.getName().equalsIgnoreCase(name)) {
				e = element;
			} else if (element instanceof IElementContainer) {
				// A null result from the nested search lets the loop go on to the next sibling.
				e = getElement(((IElementContainer) element).getElements(), name);
			}
		}
		return e;
	}

}
