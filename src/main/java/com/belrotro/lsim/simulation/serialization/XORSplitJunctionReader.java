package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a XORSplitJunction: the junction data, its confidence interval and its routing mode.
 */
class XORSplitJunctionReader extends StabilitySplitJunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new XORSplitJunction(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		XORSplitJunction junction = (XORSplitJunction) element;
		// The confidence interval is set before the routing mode is tried, so it stays set when
		// the mode fails.
		readConfidenceInterval(dataElement, junction);
		try {
			// Only this step can raise SimulationException; the junction data and the interval are
			// already read when it does.
			readRoutingMode(dataElement, junction);
		} catch (SimulationException ex) {
			// An unknown mode is logged and the junction keeps its current mode.
			element.getModel().getLogger().traceException(ex);
		}
	}
}
