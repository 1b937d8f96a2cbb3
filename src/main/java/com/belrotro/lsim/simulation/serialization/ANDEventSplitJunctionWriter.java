package com.belrotro.lsim.simulation.serialization;

/**
 * Writes a parallel event-based gateway with the layout of the exclusive one.
 */
class ANDEventSplitJunctionWriter extends XOREventSplitJunctionWriter {
	@Override
	protected String getTagName() {
		// Only the tag differs from the exclusive writer.
		return "ANDEventSplitJunction";
	}
}
