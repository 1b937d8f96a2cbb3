package com.belrotro.lsim.simulation.serialization.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One node of a parsed XML document: its tag name (without namespace prefix), its attributes,
 * its text content and its child nodes in document order.
 */
public class DataElement {

	private String name;
	private DataElement parent;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private ArrayList<DataElement> dataElements = new ArrayList<DataElement>();
	/**
	 * Stays null until the first text that is not whitespace-only arrives, which is how getContent
	 * reports a node without text.
	 */
	private StringBuilder content;

	/**
	 * Creates a node and appends it to the children of the given parent (null for a root).
	 */
	public DataElement(String name, DataElement parent) {
		this.name = name;
		this.parent = parent;
		// SAX starts elements in document order, so adding the child here keeps the children in
		// that order.
		if (parent != null)
			parent.dataElements.add(this);
	}

	/** The tag name of the node. */
	public String getName() {
		return name;
	}

	/** The enclosing node, or null for the root. */
	public DataElement getParent() {
		return parent;
	}

	/** The attributes by name; the map can be filled by the builder. */
	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	/** The child nodes in document order. */
	public ArrayList<DataElement> getDataElements() {
		return dataElements;
	}

	/** The text held directly by the node, or null when it has none. */
	public String getContent() {
		return content == null ? null : content.toString();
	}

	private void appendContent(String text) {
		if (content == null)
			content = new StringBuilder();
		content.append(text);
	}

	/**
	 * Finds the first node on a dot separated path of tag names, compared ignoring case, e.g.
	 * "timerEventDefinition.timeDate". The path starts among the children; when it does not match
	 * there and its first name is this node's own name, it is tried from this node, so
	 * "element.task.risks" works on the "element" node. Returns null when nothing matches.
	 */
	public DataElement find(String path) {
		ArrayList<DataElement> list = findList(path, true);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns all nodes at the end of the path (see find), in document order; empty if none.
	 */
	public ArrayList<DataElement> findList(String path) {
		return findList(path, false);
	}

	private ArrayList<DataElement> findList(String path, boolean firstOnly) {
		String[] names = path.split("\\.");
		ArrayList<DataElement> found = new ArrayList<DataElement>();
		collect(names, 0, firstOnly, found);
		// The fallback runs only when the children gave nothing and the path has a second name. A
		// single name equal to this node's own name never returns the node itself.
		if (found.isEmpty() && names.length > 1 && names[0].equalsIgnoreCase(name))
			collect(names, 1, firstOnly, found);
		return found;
	}

	private void collect(String[] names, int index, boolean firstOnly, ArrayList<DataElement> found) {
		// In firstOnly mode the search stops at the first match. It is depth-first, so that match
		// is the first in document order.
		for (int i = 0; i < dataElements.size() && !(firstOnly && !found.isEmpty()); i++) {
			DataElement child = dataElements.get(i);
			if (child.name.equalsIgnoreCase(names[index])) {
				if (index == names.length - 1)
					found.add(child);
				else
					child.collect(names, index + 1, firstOnly, found);
			}
		}
	}

	/**
	 * Parses an XML document into a tree of nodes and returns its root. External entities are
	 * not resolved; whitespace-only text is dropped.
	 */
	public static DataElement parse(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With external entities off, the parser does not read the files or URLs that entity
		// declarations name.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		TreeBuilder builder = new TreeBuilder();
		factory.newSAXParser().parse(inputStream, builder);
		return builder.root;
	}

	/**
	 * SAX handler that builds the tree; tag names lose their namespace prefix, attribute names
	 * are kept as written.
	 */
	private static class TreeBuilder extends DefaultHandler {
		private DataElement root;
		private DataElement current;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			// indexOf gives -1 when there is no prefix, so the whole name is kept: "bpmn:task"
			// becomes "task" and "task" stays "task".
			String tag = qName.substring(qName.indexOf(':') + 1);
			current = new DataElement(tag, current);
			// The first element started is the root; every later one gets a non-null parent.
			if (root == null)
				root = current;
			for (int i = 0; i < attrs.getLength(); i++)
				current.attributes.put(attrs.getQName(i), attrs.getValue(i));
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// After the root ends, current is null, so characters outside the root are ignored
			// below.
			current = current.parent;
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// A whitespace-only chunk is dropped only while the node has no text yet. Once text
			// has started, every later chunk is kept, because SAX may split one text run over
			// several calls.
			if (current != null && (current.content != null || new String(ch, start, length).trim().length() > 0))
				current.appendContent(new String(ch, start, length));
		}
	}
}
