package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.StandardLoopInfo;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The standard loop writer under the name the process writers use; writeStandardLoopInfo is
 * the report.
 */
class StandardLoopInfoSerializer extends StandardLoopWriter {
	/** Same as reportLoopInfo. */
	static void writeStandardLoopInfo(ContentHandler handler, StandardLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// This writes the run counts, not the settings; StandardLoopWriter.write writes a loop
		// that can be read back.
		reportLoopInfo(handler, info, attributes, activityMarker);
	}
}
