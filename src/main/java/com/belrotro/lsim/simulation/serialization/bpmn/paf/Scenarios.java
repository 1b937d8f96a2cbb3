package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import java.util.ArrayList;

/**
 * The scenarios of an experiment, in the order of the BPSim file.
 */
public class Scenarios extends ArrayList {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the scenario with the given name (ignoring case), or null.
	 */
	public Scenario find(String name) {
		// The first match in file order wins. Scenarios with a null name are skipped, and a null
		// name argument matches none, since equalsIgnoreCase returns false for null.
		for (int i = 0; i < size(); i++) {
			Scenario scenario = (Scenario) get(i);
			if (scenario.getName() != null && scenario.getName().equalsIgnoreCase(name)) {
				return scenario;
			}
		}
		return null;
	}
}
