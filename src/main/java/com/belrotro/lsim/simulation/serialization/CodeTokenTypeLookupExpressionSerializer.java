package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeTokenTypeLookupExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a lookup by token type: one "tokenType" child per type, naming it (resolved
 * after loading) and holding its expression.
 */
class CodeTokenTypeLookupExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		CodeTokenTypeLookupExpression.TokenTypes types = ((CodeTokenTypeLookupExpression) expression).getTokenTypes();
		// The attribute set is shared with the caller and with the nested expression writers, so
		// it is cleared before each tag.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		handler.startElement("", "", "codeTokenTypeLookupExpression", attributes);
		// The types are written by name order, so the same lookup always gives the same file.
		ArrayList keys = new ArrayList(tokenTypesOf(types));
		// Two types with the same fully qualified name compare as equal, and the sort keeps both
		// in their current order.
		keys.sort(new Comparator() {
			public int compare(Object x, Object y) {
				return ((TokenType) x).getFullyQualifiedName().compareTo(((TokenType) y).getFullyQualifiedName());
			}
		});
		for (int k = 0; k < keys.size(); k++) {
			TokenType type = (TokenType) keys.get(k);
			// writeCodeExpression below reuses the same attribute set, so each entry starts from
			// an empty set.
			attributes.clear();
			attributes.addAttribute("", "", "name", "CDATA", type.getFullyQualifiedName());
			handler.startElement("", "", "tokenType", attributes);
			CodeExpressionRegistryAccess.writeCodeExpression(handler, model, "expression", types.get(type), attributes);
			handler.endElement("", "", "tokenType");
		}
		handler.endElement("", "", "codeTokenTypeLookupExpression");
	}

	/**
	 * The token types the lookup holds an expression for; TokenTypes only offers lookups by type,
	 * so its map is read through reflection.
	 */
	private static Collection tokenTypesOf(CodeTokenTypeLookupExpression.TokenTypes types) {
		try {
			// This depends on TokenTypes keeping its entries in a private field named "map".
			// Renaming that field makes every write of a lookup fail at run time with a
			// SerializationException.
			Field map = CodeTokenTypeLookupExpression.TokenTypes.class.getDeclaredField("map");
			map.setAccessible(true);
			return ((Map) map.get(types)).keySet();
		} catch (ReflectiveOperationException e) {
			throw new SerializationException(e);
		}
	}

	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		CodeTokenTypeLookupExpression lookup = new CodeTokenTypeLookupExpression();
		// Each child is one "tokenType" entry. Its name is turned into a TokenType by a post-load
		// command, because that type may be read later in the file.
		for (int i = 0; i < dataElement.getDataElements().size(); i++) {
			DataElement entry = dataElement.getDataElements().get(i);
			CodeExpression value = CodeExpressionRegistryAccess.readCodeExpression(model, entry, "expression", commands);
			// An entry whose expression reads as null gets no command, so that type is missing
			// from the loaded lookup.
			if (value != null)
				commands.add(new CodeTokenTypeLookupPostLoadCommand(null, entry, model, lookup, (String) entry.getAttributes().get("name"), value));
		}
		// The lookup is still empty here and is filled only when the post-load commands run.
		return lookup;
	}
}
