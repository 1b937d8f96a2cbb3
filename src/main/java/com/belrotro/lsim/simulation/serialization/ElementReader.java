package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

/**
 * Base reader of an element written inside an "element" tag: subclasses create their element
 * type and read their nested tag after calling read here, which reads what every element has
 * (friendly name, attribute list and parent link).
 */
abstract class ElementReader implements IReader {

	@Override
	public abstract Element create(IElementContainer parent, String name) throws NameAlreadyExistException;

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		String friendlyName = dataElement.getAttributes().get("friendlyName");
		// An absent friendlyName keeps the name the element was given when it was created.
		if (friendlyName != null)
			element.setFriendlyName(friendlyName);
		// find gives null when there is no "attributes" child, and then no attributes are added.
		ElementAttributesLoader.loadAttributes(dataElement.find("attributes"), element.getAttributes(), element.getModel());
		// The parent may be read later, so the link is made once every element exists.
		String parent = dataElement.getAttributes().get("parent");
		if (parent != null)
			args.getCommands().add(new ParentLinkPostLoadCommand(element, element.getContainer(), parent, dataElement, args.getCommands()));
	}

	/**
	 * Creates and reads each "element" child of the given list node in the container, with the
	 * reader registered for the class named by its "type" attribute; a null node reads nothing.
	 * An unknown type or a type without reader stops loading with a SerializationException.
	 */
	static void readElements(DataElement elements, IElementContainer container, ReaderArgs args) throws NameAlreadyExistException {
		if (elements == null)
			return;
		for (int i = 0; i < elements.getDataElements().size(); i++) {
			DataElement elementData = elements.getDataElements().get(i);
			// A missing "type" attribute makes Class.forName throw a NullPointerException, and
			// this method does not catch it.
			String type = elementData.getAttributes().get("type");
			IReader reader = null;
			try {
				// Class.forName loads and initialises the class named in the file, so that class
				// must be on the class path.
				reader = SerializationRegistry.getReader(Class.forName(type));
			} catch (ClassNotFoundException ex) {
				// An unknown class is handled the same way as a class without a registered reader,
				// so both give the message below.
				reader = null;
			}
			if (reader == null)
				throw new SerializationException("XML parse error. Could not locate a reader for the element \"" + elementData.getAttributes().get("name") + "\", Type: \"" + type + "\"");
			// The element is created in the container before it is read, so its own children can
			// be created inside it. A name already in use throws NameAlreadyExistException.
			Element element = reader.create(container, elementData.getAttributes().get("name"));
			// Elements are created and read one at a time in file order. Anything that refers to a
			// later element must therefore go through a post-load command.
			reader.read(elementData, element, args);
		}
	}

	/**
	 * Same as readElements, for the readers' read methods, which cannot throw checked
	 * exceptions: a duplicate name stops loading with a SerializationException.
	 */
	static void readChildElements(DataElement elements, IElementContainer container, ReaderArgs args) {
		try {
			readElements(elements, container, args);
		} catch (NameAlreadyExistException ex) {
			// The message is kept and the original exception is attached as the cause.
			throw new SerializationException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns an attribute of the element's own tag (a child of the "element" node), or null when
	 * the tag or the attribute is absent.
	 */
	static String getTagAttribute(DataElement dataElement, String tag, String name) {
		DataElement data = dataElement.find(tag);
		return data == null ? null : data.getAttributes().get(name);
	}

	/**
	 * Reads each expression from the child of the element's own tag that is named after it; an
	 * absent child leaves its expression unchanged.
	 */
	static void readExpressions(DataElement dataElement, String tag, ArrayList commands, Expression... expressions) {
		DataElement data = dataElement.find(tag);
		// A missing tag reads nothing. Each expression's child is found by the expression's name.
		for (int i = 0; data != null && i < expressions.length; i++)
			ExpressionSerializer.readExpression(data.find(expressions[i].getName()), expressions[i], commands);
	}
}
