package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TokenType;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a token type: the active flag, its process input, the arrival expressions, the create statements, the
 * token attributes, the symbols the tokens start at (by fully qualified name) and the arrival
 * schedule when there is one.
 */
class TokenTypeWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		TokenType type = (TokenType) element;
		// Added before startElement, which reads the attributes at that call.
		attributes.addAttribute("", "", "isActive", "CDATA", Boolean.toString(type.isActive()));
		if (type.getProcessInput() != null)
			attributes.addAttribute("", "", "processInput", "CDATA", type.getProcessInput().getFullyQualifiedName());
		handler.startElement("", "", "tokenType", attributes);

		ExpressionSerializer.writeExpression(handler, type.getFirstArrivalAt(), attributes);
		ExpressionSerializer.writeExpression(handler, type.getInterArrivalTime(), attributes);
		ExpressionSerializer.writeExpression(handler, type.getMaxNumberOfTokens(), attributes);
		StatementListWriter.write(handler, type.getModel(), "tokenCreateStatements", type.getTokenCreateStatements(), attributes);
		AttributesSerializer.writeAttributes(handler, "tokenAttributes", type.getTokenAttributes(), attributes);

		// The start symbols are only reachable inside the core package.
		ArrayList starts = (ArrayList) LocaleResources.invokeMethod("getStartElements", TokenType.class, type, new Object[] {}, new Class[] {});
		attributes.clear();
		// Always written, even with no start symbols or a null result from the reflective call.
		handler.startElement("", "", "startElements", attributes);
		for (int i = 0; starts != null && i < starts.size(); i++) {
			// Fully qualified names let TokenTypeCommand find each symbol anywhere in the model.
			attributes.addAttribute("", "", "name", "CDATA", ((Element) starts.get(i)).getFullyQualifiedName());
			handler.startElement("", "", "startElement", attributes);
			handler.endElement("", "", "startElement");
			// Cleared after each child so one name does not carry into the next.
			attributes.clear();
		}
		handler.endElement("", "", "startElements");

		if (type.getSchedule() != null)
			ScheduleSerializer.write(handler, type.getSchedule(), attributes);

		handler.endElement("", "", "tokenType");
	}
}
