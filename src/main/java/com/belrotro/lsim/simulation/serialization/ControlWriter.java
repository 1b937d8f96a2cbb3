/*
 * Writes a control's definition as a "control" tag after the common symbol data that
 * SymbolSerializer writes. The tag carries capacity and control type as attributes. It holds the
 * four expressions, a "risks" list of risk names and an "elements" list of the contained elements,
 * which are the tags ControlReader reads back.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a control: token capacity and control type, its four expressions, the risks it acts on
 * by name, and the element it holds.
 */
class ControlWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// The attribute set is not cleared after this call, so anything super.write leaves in it
		// is written on the "control" tag as well.
		super.write(handler, element);
		Control control = (Control) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(control.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "controlType", "CDATA", Integer.toString(control.getControlType()));
		handler.startElement("", "", "control", attributes);

		// Each expression is written as a child of "control"; the shared attribute set is handed
		// on and is overwritten there.
		ExpressionSerializer.writeExpression(handler, control.getExecutionInterval(), attributes);
		ExpressionSerializer.writeExpression(handler, control.getEffectiveness(), attributes);
		ExpressionSerializer.writeExpression(handler, control.getRiskOccurrenceReduction(), attributes);
		ExpressionSerializer.writeExpression(handler, control.getRiskDamageReduction(), attributes);

		// Cleared so the "risks" tag carries no attributes left over from the expression writes.
		attributes.clear();
		handler.startElement("", "", "risks", attributes);
		for (int i = 0; i < control.getRisks().size(); i++) {
			// The plain name is written, not the fully qualified one, matching the name-based
			// lookup the reader queues.
			attributes.addAttribute("", "", "name", "CDATA", control.getRisks().get(i).getName());
			handler.startElement("", "", "risk", attributes);
			handler.endElement("", "", "risk");
			// Cleared after each risk so the next "risk" tag carries only its own name.
			attributes.clear();
		}
		handler.endElement("", "", "risks");

		// The set is empty here in every case: it was cleared before the loop, and again after
		// each risk.
		handler.startElement("", "", "elements", attributes);
		for (int i = 0; i < control.getElements().size(); i++)
			SerializationRegistry.getFactory(Element.class).write(handler, control.getElements().getAt(i));
		handler.endElement("", "", "elements");

		handler.endElement("", "", "control");
	}
}
