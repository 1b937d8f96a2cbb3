/*
 * Converts a RecurrenceRule to and from an empty "recurrenceRule" element. The rule's text form
 * goes in "rule", and an optional start date goes in "startDate" as ISO 8601 text. Reading a null
 * element yields a null rule, which the calendar reader uses to select its non-recurring
 * constructors.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.ISO8601DateParser;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class RecurrenceRuleSerializer {

	static void writeRecurrenceRuleElement(ContentHandler contentHandler,
			RecurrenceRule recurrenceRule, AttributesImpl attr)
			throws SAXException {

		// Cleared so only rule attributes appear, which also discards any attributes the calling
		// writer had placed in the shared object.
		attr.clear();		
		// The rule's toString text is what the reader passes back to the RecurrenceRule
		// constructor.
		attr.addAttribute("", "", "rule", "CDATA", recurrenceRule.toString());
		// A rule without a start date writes no startDate attribute, and the reader then leaves
		// the start date unset.
		if (recurrenceRule.getStartDate() != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(recurrenceRule.getStartDate());
			attr.addAttribute("", "", "startDate", "CDATA", ISO8601DateParser
					.toString(calendar));
		}
		contentHandler.startElement("", "", "recurrenceRule", attr);
		contentHandler.endElement("", "", "recurrenceRule");
	}

	static RecurrenceRule readRecurrenceRuleElement(Model model,
			DataElement dataElement, ArrayList postLoadCommands)
			throws Exception {

		RecurrenceRule recurrenceRule = null;

		// A missing element returns null rather than an empty rule.
		if (dataElement != null) {
			String rule = (String) dataElement.getAttributes().get("rule");
			Calendar calendar = null;

			if (dataElement.getAttributes().containsKey("startDate")) {
				calendar = ISO8601DateParser.parse((String) dataElement
						.getAttributes().get("startDate"));
			}

			recurrenceRule = new RecurrenceRule(model, rule);
			if (calendar != null)
				recurrenceRule.setStartDate(calendar.getTime());

		}
		return recurrenceRule;
	}

}
