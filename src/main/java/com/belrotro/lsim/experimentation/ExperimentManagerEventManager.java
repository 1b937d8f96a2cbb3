package com.belrotro.lsim.experimentation;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.util.Vector;

/**
 * Notifies the listeners added to it of the progress of an experiment, in the order they were
 * added.
 */
public class ExperimentManagerEventManager {
	/**
	 * Listeners are kept in the order they were added. A listener added twice is called twice.
	 */
	private Vector listeners = new Vector();

	/**
	 * Adds a listener of the experiment's scenarios and replications.
	 */
	public void addExperimentEventListener(IExperimentManagerEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * A listener that throws skips the remaining listeners. The exception propagates into
	 * runScenarios and ends the run.
	 */
	void fireScenarioStarted(Scenario scenario) {
		for (int i = 0; i < listeners.size(); i++)
			((IExperimentManagerEventListener) listeners.get(i)).onScenarioStarted(scenario);
	}

	void fireScenarioCompleted(Scenario scenario) {
		for (int i = 0; i < listeners.size(); i++)
			((IExperimentManagerEventListener) listeners.get(i)).onScenarioCompleted(scenario);
	}

	void fireReplicationStarted(Scenario scenario, int replication, Model model) {
		for (int i = 0; i < listeners.size(); i++)
			((IExperimentManagerEventListener) listeners.get(i)).onReplicationStarted(scenario, replication, model);
	}

	void fireReplicationCompleted(Scenario scenario, int replication, Model model) {
		for (int i = 0; i < listeners.size(); i++)
			((IExperimentManagerEventListener) listeners.get(i)).onReplicationCompleted(scenario, replication, model);
	}
}
