package com.belrotro.lsim.simulation.core;

import java.util.Vector;

/**
 * An ordered list of sequence flows, such as the incoming or outgoing flows of a symbol.
 */
public class SequenceFlows extends Vector {

	/** Creates an empty list. */
	public SequenceFlows() {
	}

	/** Returns the flow at the index. */
	@Override
	public synchronized SequenceFlow elementAt(int index) {
		return (SequenceFlow)super.elementAt(index);
	}

	/**
	 * Returns the flow joining the source to the destination, or null.
	 */
	public SequenceFlow find(Symbol source, Symbol destination) {
		for (int i = 0; i < size(); i++) {
			SequenceFlow flow = elementAt(i);
			// Symbols are compared by identity, and the first match in list order is returned.
			if (flow.getSource() == source && flow.getDestination() == destination) {
				return flow;
			}
		}
		return null;
	}

	/**
	 * Returns the evaluated condition (probability) of each flow, in list order.
	 */
	public double[] getProbabilities() {
		// An empty list gives an empty array; entries line up with elementAt indexes.
		double[] result = new double[size()];
		for (int i = 0; i < result.length; i++) {
			// Conditions are evaluated on every call, so random conditions can give new values
			// each time.
			result[i] = elementAt(i).getCondition().evaluateDouble();
		}
		return result;
	}
}
