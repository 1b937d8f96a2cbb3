/*
 * Writes a control's run statistics as attributes of a "Control" report element, with the reports
 * of the elements it holds nested inside.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Control;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a control: how often it was effective and the damages it prevented, reduced or missed,
 * then the report of the element it holds.
 */
class ControlReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// The base report writes nothing. Calling it first still keeps any base output ahead of
		// the Control element.
		super.report(handler, element);
		handler.startElement("", "", "Control", buildAttributes(element));
		// Each held element is reported through the reporter registered for Element, inside an
		// "elements" wrapper.
		reportElements(handler, ((Control) element).getElements());
		handler.endElement("", "", "Control");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		// The base returns a new, empty attribute set, so only the statistics below are written.
		AttributesImpl a = super.buildAttributes(element);
		Control control = (Control) element;
		// Counts are written as whole numbers. Amounts use Double.toString, so a damage total of
		// 1500 is written as "1500.0".
		a.addAttribute("", "", "numberOfEffectiveControls", "CDATA", Long.toString(control.getNumberOfEffectiveControls()));
		a.addAttribute("", "", "numberOfAppliedEffectiveControls", "CDATA", Long.toString(control.getNumberOfAppliedEffectiveControls()));
		a.addAttribute("", "", "totalAmountOfPreventedDamages", "CDATA", Double.toString(control.getTotalAmountOfPreventedDamages()));
		a.addAttribute("", "", "totalAmountOfNotPreventedDamages", "CDATA", Double.toString(control.getTotalAmountOfNotPreventedDamages()));
		a.addAttribute("", "", "totalAmountOfDamageReduction", "CDATA", Double.toString(control.getTotalAmountOfDamageReduction()));
		a.addAttribute("", "", "totalAmountOfMissedDamageReduction", "CDATA", Double.toString(control.getTotalAmountOfMissedDamageReduction()));
		return a;
	}
}
