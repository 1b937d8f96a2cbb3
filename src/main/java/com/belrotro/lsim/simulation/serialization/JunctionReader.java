package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Junction;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Base reader of junctions, whose writers use the simple class name as tag (e.g.
 * "ANDJoinJunction") and store the token collection capacity on it.
 */
abstract class JunctionReader extends ElementReader {

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		DataElement data = findJunctionData(dataElement, element);
		// A missing tag or capacity keeps the junction's default capacity.
		String capacity = data == null ? null : data.getAttributes().get("tokenCollectionCapacity");
		if (capacity != null)
			((Junction) element).getTokenCollection().setCapacity(Integer.parseInt(capacity));
	}

	/**
	 * Returns the junction's own tag under the "element" node, or null if absent.
	 */
	DataElement findJunctionData(DataElement dataElement, Element element) {
		// Keyed by the runtime class, so each junction subclass looks for its own simple name.
		return dataElement.find(element.getClass().getSimpleName());
	}
}
