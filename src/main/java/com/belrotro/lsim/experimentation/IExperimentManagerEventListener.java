package com.belrotro.lsim.experimentation;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

/**
 * Receives the progress of an experiment: the start and end of each scenario and of each of its
 * replications.
 */
public interface IExperimentManagerEventListener {

	/**
	 * Called before the first replication of the scenario.
	 */
	void onScenarioStarted(Scenario scenario);

	/**
	 * Called after the scenario's results are reported.
	 */
	void onScenarioCompleted(Scenario scenario);

	/**
	 * Called once the replication's model is set up, before it runs.
	 */
	void onReplicationStarted(Scenario scenario, int replication, Model model);

	/**
	 * Called after the replication has run and its results are reported.
	 */
	void onReplicationCompleted(Scenario scenario, int replication, Model model);
}
