package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the readers of one BPMN file: besides the post-load commands, the experiment
 * being loaded, the scenario whose BPSim parameters are being read and the result schedules built
 * so far, keyed by calendar id, so that result requests naming one calendar share its schedule.
 */
public class BPMNReaderArgs extends ReaderArgs {

	private Experiment experiment;
	private Scenario currentScenario;
	/**
	 * Keys are calendar ids, values the schedules built for them; the map is created empty with
	 * each instance.
	 */
	private Map resultSchedules = new HashMap();

	/**
	 * Creates the arguments for reading a file into the given experiment.
	 */
	public BPMNReaderArgs(Experiment experiment) {
		this.experiment = experiment;
	}

	/** The experiment the file is read into. */
	public Experiment getExperiment() {
		return experiment;
	}

	/** The scenario whose parameters are being read, or null outside a scenario. */
	public Scenario getCurrentScenario() {
		return currentScenario;
	}

	/**
	 * getCurrentScenario returns null until this is first called.
	 */
	public void setCurrentScenario(Scenario currentScenario) {
		this.currentScenario = currentScenario;
	}

	/** The result schedules built so far, by calendar id. */
	public Map getResultSchedules() {
		// The live map is returned, so entries added by one reader are seen by the readers after
		// it.
		return resultSchedules;
	}
}
