package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.ISO8601DateParser;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Elements;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Writes a model to the model file format and reads it back, e.g. to copy a model.
 * <p>
 * The file is one "model" element: the model settings as attributes, its attributes and
 * statement lists, an "elements" list with each element written by the writer registered for
 * its class inside an "element" wrapper, and a "results" list with each element's statistics
 * written by the reporter registered for its class.
 */
public class Formatter {

	/**
	 * Writes the model, definition and results, as UTF-8 XML to the stream.
	 */
	public void serialize(Model model, OutputStream outputStream) throws IOException, SAXException {
		TransformerHandler handler;
		try {
			// The cast is needed because newTransformerHandler is declared only on
			// SAXTransformerFactory.
			handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
		} catch (TransformerConfigurationException e) {
			// A configuration failure is rethrown as SAXException so the method keeps its declared
			// exceptions.
			throw new SAXException(e);
		}
		handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
		handler.setResult(new StreamResult(outputStream));
		// The filter sits between the writers and the transformer and drops null-valued attributes
		// before they reach the output.
		write(model, new NullAttributeFilter(handler));
		// Buffered output is flushed to the stream, but the stream is left open for the caller.
		outputStream.flush();
	}

	/**
	 * Writes the document: settings, attributes, statements, elements, then results.
	 */
	private void write(Model model, ContentHandler handler) throws SAXException {
		// One attribute set is shared by the model tag and the attribute and statement writers.
		AttributesImpl attributes = new AttributesImpl();
		handler.startDocument();
		attributes.addAttribute("", "", "seed", "CDATA", Long.toString(model.getSeed()));
		attributes.addAttribute("", "", "timeUnits", "CDATA", Integer.toString(model.getModelOptions().getTimeUnits()));
		// The calendar is written only when it is set; on reading, a missing calendar leaves the
		// model's calendar unchanged.
		if (model.getCalendar() != null)
			attributes.addAttribute("", "", "calendar", "CDATA", ISO8601DateParser.toString(model.getCalendar()));
		handler.startElement("", "", "model", attributes);

		AttributesSerializer.writeAttributes(handler, "attributes", model.getAttributes(), attributes);
		StatementListWriter.write(handler, model, "modelStartingStatements", model.getModelStartingStatements(), attributes);
		StatementListWriter.write(handler, model, "modelStartStatements", model.getModelStartStatements(), attributes);
		StatementListWriter.write(handler, model, "modelStopStatements", model.getModelStopStatements(), attributes);

		// The list tags carry no attributes, so the shared set is cleared of whatever the earlier
		// writers left in it.
		attributes.clear();
		handler.startElement("", "", "elements", attributes);
		for (int i = 0; i < model.getElements().size(); i++)
			SerializationRegistry.getFactory(Element.class).write(handler, model.getElements().getAt(i));
		handler.endElement("", "", "elements");

		handler.startElement("", "", "results", attributes);
		// Results follow all the definitions and use the same top-level element order.
		for (int i = 0; i < model.getElements().size(); i++)
			SerializationRegistry.getWriter(Element.class).report(handler, model.getElements().getAt(i));
		handler.endElement("", "", "results");

		handler.endElement("", "", "model");
		handler.endDocument();
	}

	/**
	 * Reads a model file into the given (new) model: the elements, then the commands that link
	 * them, which run in the order they were queued. With readSettings the model's seed, time
	 * units, calendar, attributes and statements are read too; the seed is set only after the
	 * elements, so the expressions keep the ids written in the file. A document without an
	 * "elements" list is read as the simple process format of ModelXmlHandler.
	 */
	public void deserialize(Model model, InputStream inputStream, boolean readSettings) throws IOException, SAXException, ParserConfigurationException {
		// The stream is read in full so it can be parsed twice: once here and again by
		// ModelXmlHandler for the simple format.
		byte[] content = inputStream.readAllBytes();
		DataElement root = DataElement.parse(new ByteArrayInputStream(content));
		// An unparsable root or a root without "elements" is handed to ModelXmlHandler as the
		// simple process format.
		if (root == null || root.find("elements") == null) {
			new ModelXmlHandler(model).loadModel(new ByteArrayInputStream(content));
			return;
		}

		ReaderArgs args = new ReaderArgs();
		ArrayList commands = args.getCommands();
		try {
			// Elements are read first, so settings and statements that refer to them can queue
			// commands against elements that already exist.
			ElementReader.readElements(root.find("elements"), model, args);
			if (readSettings) {
				AttributesSerializer.readAttributes(root.find("attributes"), model.getAttributes(), model);
				StatementListWriter.readStatements(root.find("modelStartingStatements"), model, model.getModelStartingStatements(), commands);
				StatementListWriter.readStatements(root.find("modelStartStatements"), model, model.getModelStartStatements(), commands);
				StatementListWriter.readStatements(root.find("modelStopStatements"), model, model.getModelStopStatements(), commands);
				String timeUnits = root.getAttributes().get("timeUnits");
				if (timeUnits != null)
					model.getModelOptions().setTimeUnits(Integer.parseInt(timeUnits));
				String calendar = root.getAttributes().get("calendar");
				if (calendar != null)
					model.setCalendar(ISO8601DateParser.parse(calendar));
			}
			// Commands may queue further commands, so the size is read again on each pass.
			for (int i = 0; i < commands.size(); i++)
				((PostLoadCommand) commands.get(i)).execute();
		} catch (NameAlreadyExistException e) {
			// A duplicate element name found while reading is reported as a SAXException.
			throw new SAXException(e);
		}
		// The flows are created by the commands, after the other elements: the containers are
		// put back in the file's order, which is the original model's.
		HashMap order = new HashMap();
		// Numbering walks the whole tree, so nested elements get numbers as well and sortElements
		// can order every container.
		numberElements(root.find("elements"), order);
		sortElements(model.getElements(), order);
		String seed = root.getAttributes().get("seed");
		// A seed that is not numeric throws here, after the elements and commands have already
		// been loaded.
		if (readSettings && seed != null)
			model.setSeed(Long.parseLong(seed));
	}

	/**
	 * Numbers the "element" nodes under the node by their fully qualified names, in document
	 * order.
	 */
	private static void numberElements(DataElement node, HashMap order) {
		for (int i = 0; i < node.getDataElements().size(); i++) {
			DataElement child = node.getDataElements().get(i);
			String name = child.getAttributes().get("fullyQualifiedName");
			// Only the first occurrence of a name is numbered. For example, names A, B, A give A=0
			// and B=1.
			if (child.getName().equals("element") && name != null && !order.containsKey(name))
				order.put(name, Integer.valueOf(order.size()));
			// The walk recurses into every child, not only "element" nodes, so elements inside
			// wrappers are numbered in document order.
			numberElements(child, order);
		}
	}

	/**
	 * Sorts the elements of each container, recursively, by their number in the file; elements
	 * the file does not name keep their place after the others.
	 */
	private static void sortElements(Elements elements, final HashMap order) {
		Comparator byFileOrder = new Comparator() {
			public int compare(Object x, Object y) {
				// Integer.compare is used because subtracting against MAX_VALUE could overflow.
				return Integer.compare(indexOf((Element) x), indexOf((Element) y));
			}

			private int indexOf(Element element) {
				Integer index = (Integer) order.get(element.getFullyQualifiedName());
				// Elements without a number share MAX_VALUE, so they tie with each other and sort
				// after all numbered elements.
				return index != null ? index.intValue() : Integer.MAX_VALUE;
			}
		};
		// Elements.sort is not public.
		LocaleResources.invokeMethod("sort", Elements.class, elements, new Object[] {byFileOrder}, new Class[] {Comparator.class});
		for (int i = 0; i < elements.size(); i++)
			if (elements.getAt(i) instanceof IElementContainer)
				sortElements(((IElementContainer) elements.getAt(i)).getElements(), order);
	}

	/**
	 * Passes the writers' events on, leaving out attributes whose value is null (an unset name
	 * or text), which the XML output cannot hold; reading treats them as not set.
	 */
	private static class NullAttributeFilter extends XMLFilterImpl {
		NullAttributeFilter(ContentHandler handler) {
			// Events go to the given handler; the filter has no parent reader and serves only as a
			// ContentHandler.
			setContentHandler(handler);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			AttributesImpl written = new AttributesImpl();
			// A null attribute set is treated as empty.
			for (int i = 0; attributes != null && i < attributes.getLength(); i++)
				if (attributes.getValue(i) != null)
					written.addAttribute(attributes.getURI(i), attributes.getLocalName(i), attributes.getQName(i), attributes.getType(i), attributes.getValue(i));
			super.startElement(uri, localName, qName, written);
		}
	}
}
