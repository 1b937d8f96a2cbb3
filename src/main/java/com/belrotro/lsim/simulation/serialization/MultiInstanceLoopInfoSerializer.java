package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.MultiInstanceLoopInfo;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The multi-instance writer under the name the process writers use; writeMultiInstanceLoopInfo
 * is the report.
 */
class MultiInstanceLoopInfoSerializer extends MultiInstanceLoopWriter {
	/** Same as reportLoopInfo. */
	static void writeMultiInstanceLoopInfo(ContentHandler handler, MultiInstanceLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// This writes the report (arrival and iteration counts), not the settings. The static
		// write inherited from MultiInstanceLoopWriter writes the settings.
		reportLoopInfo(handler, info, attributes, activityMarker);
	}
}
