package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SequenceFlow;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a sequence flow as a "sequenceFlow" element: its ends by fully qualified name, the
 * default flag, the condition and the token enter statements.
 */
class SequenceFlowWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// The symbol data comes first; the flow's ends, default flag, condition and statements
		// follow it.
		super.write(handler, element);
		writeSequenceFlow(handler, (SequenceFlow) element);
	}
}
