package com.belrotro.lsim.experimentation;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.Executive;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.mi.ModelInitialization;
import com.belrotro.lsim.simulation.mi.ModelInitializationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.serialization.bpmn.Formatter;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Experiment;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Loads a BPSim Experiment from a BPSim XML file or stream and runs all the scenarios contained within the experiment.
 *
 */
public class ExperimentManager {
	
	private ExperimentManagerEventManager eventManager = new ExperimentManagerEventManager();
	
	private HashMap runningModels = new HashMap();
	private boolean stopRequested = false;	
	
	/**
	 * Obtains the scenario event manager that exposes all simulation events.
	 * 
	 * @return An events manager for addint event listeners to access intermediate simulation results
	 */
	public ExperimentManagerEventManager getExperimentEventManager() {
		return this.eventManager;
	}
	
	/**
	 * Loads an experiment and executes all scenarios with all corresponding simulation replications.
	 * 
	 * @param experimentDataStream Input stream containing experiment data - BPSim XML formated
	 * @param experimentResultsStream Output stream containing experiment results and statistical data 
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenarios.
	 */
	public void run(InputStream experimentDataStream, OutputStream experimentResultsStream) throws ExperimentManagerException {
		this.runWithStreams(experimentDataStream, experimentResultsStream, null, null);
	}
	
	/**
	 * Loads an experiment and executes the requested scenario with all corresponding replications.
	 * 
	 * @param experimentDataStream Input stream containing experiment data - BPSim XML formated
	 * @param experimentResultsStream Output stream containing experiment results and statistical data 
	 * @param scenarioName Name of the scenario that will be executed
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run(InputStream experimentDataStream, OutputStream experimentResultsStream, String scenarioName) throws ExperimentManagerException {
		this.runWithStreams(experimentDataStream, experimentResultsStream, scenarioName, null);
	}
	
	/**
	 * Loads an experiment and executes the requested scenario with the requested replication.
	 * 
	 * @param experimentDataStream Input stream containing experiment data - BPSim XML formated
	 * @param experimentResultsStream Output stream containing experiment results and statistical data 
	 * @param scenarioName Name of the scenario that will be executed
	 * @param replication Replication number to execute
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run(InputStream experimentDataStream, OutputStream experimentResultsStream, String scenarioName, int replication) throws ExperimentManagerException {
		this.runWithStreams(experimentDataStream, experimentResultsStream, scenarioName, new Integer(replication));
	}
	
	
	/**
	 * Loads, runs and reports in that order. Every failure, including a missing scenario, is
	 * wrapped once more in ExperimentManagerException.
	 */
	private void runWithStreams(InputStream experimentDataStream, OutputStream experimentResultsStream, String scenarioName, Integer replication) throws ExperimentManagerException {
		Experiment experiment;
		
		try {
			experiment = this.loadExperiment(experimentDataStream);
			this.runScenarios(experiment, scenarioName, replication);
			experiment.report(experimentResultsStream);					
		}
		catch (Exception e) {
			throw new ExperimentManagerException(e);
		}
	}
	
	/**
	 * Loads an experiment and executes all scenarios with all corresponding simulation replications.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * @param experimentResultsFileName Optional output file name containing experiment results and statistical data. 
	 * If null the system will append "_results" to the input file name.
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenarios.
	 */
	public void run2(String experimentDataFileName, String experimentResultsFileName) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, experimentResultsFileName, null, null);
	}
	
	/**
	 * Loads an experiment and executes the requested scenario with all corresponding replications.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * @param experimentResultsFileName Optional output file name containing experiment results and statistical data. 
	 * If null the system will append "_results" to the input file name.
	 * @param scenarioName Name of the scenario that will be executed
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run2(String experimentDataFileName, String experimentResultsFileName, String scenarioName) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, experimentResultsFileName, scenarioName, null);
	}
	
	/**
	 * Loads an experiment and executes the requested scenario with the requested replication.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * @param experimentResultsFileName Optional output file name containing experiment results and statistical data.
	 * If null the system will append "_results" to the input file name.
	 * @param scenarioName Name of the scenario that will be executed
	 * @param replication Replication number to execute
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run2(String experimentDataFileName, String experimentResultsFileName, String scenarioName, int replication) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, experimentResultsFileName, scenarioName, new Integer(replication));
	}	
	
	/**
	 * Loads an experiment from a specified file and executes all scenarios with all corresponding simulation replications.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenarios.
	 */
	public void run(String experimentDataFileName) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, null, null, null);
	}
	
	/**
	 * Loads an experiment from a specified file and executes the requested scenario with all corresponding replications.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * @param scenarioName Name of the scenario that will be executed
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run(String experimentDataFileName, String scenarioName) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, null, scenarioName, null);
	}
	
	/**
	 * Loads an experiment from a specified file and executes the requested scenario with the requested replication.
	 * 
	 * @param experimentDataFileName Input BPSim file name containing experiment definition - BPSim XML formated
	 * @param scenarioName Name of the scenario that will be executed
	 * @param replication Replication number to execute
	 * 
	 * @throws ExperimentManagerException If any terminal errors occur while running the scenario.
	 */
	public void run(String experimentDataFileName, String scenarioName, int replication) throws ExperimentManagerException {
		this.runFile(experimentDataFileName, null, scenarioName, new Integer(replication));
	}
	
	
	private void runFile(String experimentDataFileName, String experimentResultsFileName, String scenarioName, Integer replication) throws ExperimentManagerException {
		Experiment experiment;
		
		try {
			experiment = this.loadExperiment(experimentDataFileName);
			this.runScenarios(experiment, scenarioName, replication);
			
			// Defaults the results name to the input name with "_results" before the extension,
			// e.g. "model.xml" becomes "model_results.xml".
			if (experimentResultsFileName == null)
				experimentResultsFileName = this.getResultsFileName(experimentDataFileName);
			
			experiment.report(experimentResultsFileName);
		}
		catch(Exception e) {
			throw new ExperimentManagerException(e);
		}
	}
	
	private String getResultsFileName(String experimentDataFileName) {
		// Splits the folder from the file name on File.separator. A name without a dot gets
		// "_results" appended with no extension.
		int index = experimentDataFileName.lastIndexOf(File.separator) + 1; 
		String fileName = experimentDataFileName.substring(index);
		String filePath = experimentDataFileName.substring(0,index);
		int dot = fileName.lastIndexOf(".");
		if (dot < 0)
			dot = fileName.length();
		String ext = fileName.substring(dot);
		
		return filePath.concat(fileName.substring(0,dot)).concat("_results").concat(ext);
	}

	/**
	 * Stops the execution of the current experiment manager entity.
	 */
	public void stop() {
		this.stopRequested = true;
		
		Vector models = new Vector();
		for (Iterator scenarioIterator = this.runningModels.values().iterator(); scenarioIterator.hasNext(); ) {
			HashMap scenarioModels = (HashMap)scenarioIterator.next();
			for (Iterator modelIterator = scenarioModels.values().iterator(); modelIterator.hasNext(); )
				models.add((Model)modelIterator.next());
		}
		
		for (Iterator it = models.iterator(); it.hasNext(); ) {
			Model model = (Model)it.next();
			Executive executive = model.getExecutive();
			if (executive != null)
				executive.stop();
		}
	}
	
	/**
	 * Returns the model of a replication currently running or pending, or null. scenarioName must
	 * not be null.
	 */
	public Model getRunningReplication(String scenarioName, int replicationNumber) {
		String key = scenarioName.toLowerCase();
		Model model = null;
		
		if (this.runningModels.containsKey(key)) {
			HashMap models = (HashMap)this.runningModels.get(key);
			Integer i = new Integer(replicationNumber);
			
			if (models.containsKey(i))
				model = (Model)models.get(i);
		}
		
		return model;
	}
	
	private void runScenarios(Experiment experiment, String scenarioName, Integer replication) throws SimulationException, IOException, XMLStreamException, ExperimentManagerException {
		Scenario s;
		Model model;
		Executive executive;
		CodeExpression duration;
		
		if (scenarioName != null) {
			s = (Scenario)experiment.getScenarios().find(scenarioName);
			if (s == null) {
				String mensaje = MessageFormat.format("Required scenario \"{0}\" cannot be found for the run.", scenarioName);
				throw new ExperimentManagerException(mensaje);
			}
		}
		
		if (replication != null && replication.intValue() < 0) {
			String mensaje = MessageFormat.format("Invalid replication run request. Replication \"{0}\".", replication);
			throw new ExperimentManagerException(mensaje);
		}
		
		this.stopRequested = false;
		
		try {
			// The stop flag is checked before each scenario and each replication, so a stop takes
			// effect only after the current executive returns.
			for (int i=0; !this.stopRequested && i<experiment.getScenarios().size(); i++) {
				s = (Scenario)experiment.getScenarios().get(i);
				// Scenario names match case-insensitively, and runningModels is keyed by the
				// lower-cased name, which getRunningReplication relies on.
				if (scenarioName == null || scenarioName.equalsIgnoreCase(s.getName())) {
					HashMap scenarioCache = new HashMap();
					this.runningModels.put(s.getName().toLowerCase(), scenarioCache);
					
					getExperimentEventManager().fireScenarioStarted(s);
					
					for (int r=0; !this.stopRequested && r<s.getReplications(); r++) {
						// This check runs inside the replication loop, so it fires only for a
						// scenario with at least one replication. Replication numbers are
						// zero-based, so the valid range is 0 to getReplications()-1.
						if (replication != null && replication.intValue() >= s.getReplications()) {
							String mensaje = MessageFormat.format("Required replication \"{0}\" is greater than the number of " +
									"replications in the scenario.", replication);
							throw new ExperimentManagerException(mensaje);
						}
						
						// replication.equals(r) autoboxes r to Integer, so it compares values.
						if (replication == null || replication.equals(r)) {
							// Each replication gets its own copy of the model, so state from one
							// run does not leak into the next.
							model = experiment.copyModel();
							executive = new Executive(model);
							
							model.getModelOptions().setTimeUnits(s.getBaseTimeUnit());
							model.setCalendar(s.getParameters().getStartDateTime());
							executive.setReplication(r);
							
							// The model is registered before initialisation so stop() and
							// getRunningReplication can reach it while it runs. It is removed only
							// when the run completes normally.
							scenarioCache.put(new Integer(r), model);
							
							// PAF parameters must be applied before initializeModel, so
							// initialisation sees the scenario's parameter values.
							s.getPAFParameters().apply(model);
							
							this.initializeModel(s, model);
							
							getExperimentEventManager().fireReplicationStarted(s, r, model);
							
							// Warm-up runs after listeners are notified, so listeners attach
							// before any simulation time passes.
							this.applyWarmup(model, s);		
							
							duration = this.getRunDuration(model, s);
							// With no usable duration, the replication is skipped: no run, no
							// report and no completed event, and the model stays cached until the
							// finally block clears the map.
							if (duration != null) {
								executive.run(duration);			
								s.getPAFParameters().report(model, r, experiment);
								
								getExperimentEventManager().fireReplicationCompleted(s, r, model);
								
								scenarioCache.remove(new Integer(r));
							}
						}
					}
					
					// The scenario report is produced even if a stop cut the replications short.
					s.report();	
					getExperimentEventManager().fireScenarioCompleted(s);
					this.runningModels.remove(s.getName().toLowerCase());
				}
			}
		}
		finally {
			// Always clears every cache and resets the flag, even on exceptions, so a later run
			// starts clean.
			this.runningModels.clear();
			this.stopRequested = false;
		}
	}	
	
	/**
	 * Restores state from an initialisation event log when one is configured. This needs both the
	 * log file and the run-until time, or it throws. Otherwise the executive does a plain
	 * initialisation. Checked failures are rethrown as ModelInitializationException.
	 */
	private void initializeModel(Scenario s, Model model) {
		boolean modelInitialized = false;
		
		if (s.getModelInitEventLogFile() != null) {
			model.getLogger().traceInfo("Applying initial state to the model. File \"{0}\"...", 
					new Object[] {s.getModelInitEventLogFile()});
			
			if (s.getModelInitRunUntilTime() == null) 
				throw new ModelInitializationException("Only one of the model initialization parameters was specified in " +
						"the BPSim. The model needs both the <Initialization> and the <InitializationLog> BPSim " +
						"elements to be configured.");
			
			ModelInitialization initializer = new ModelInitialization(model, s.getModelInitEventLogFile(), s.getModelInitRunUntilTime());
			try {
				initializer.initialize();
				initializer.restore();
				modelInitialized = true;
				
				model.getLogger().traceInfo("Applying initial state to the model is complete. File \"{0}\"", 
						new Object[] {s.getModelInitEventLogFile()});
			} 
			catch (ScriptCompileException e) {
				throw new ModelInitializationException(e.getMessage());
			} 
			catch (FileNotFoundException e) {
				throw new ModelInitializationException(e.getMessage());
			} 
			catch (SimulationException e) {
				throw new ModelInitializationException(e.getMessage());
			}
		}
		
		if (!modelInitialized) {
			try {
				model.getExecutive().initialize();
			} 
			catch (SimulationException e) {
				throw new ModelInitializationException(e.getMessage());
			}
		}
	}	
	
	private void applyWarmup(Model model, Scenario scenario) throws SimulationException {
		CodeExpressionResult r = evaluateWarmup(model, scenario);					
		if (r != null)
			model.getExecutive().warmup(r.toDouble());						
	}
	
	/**
	 * Uses the scenario duration when one is given. Without it, the run goes unbounded
	 * (Long.MAX_VALUE) only if some token type has a maximum token count to end it. Otherwise it
	 * logs a warning and returns null.
	 */
	private CodeExpression getRunDuration(Model model, Scenario scenario) {
		CodeExpression duration = null;
		
		if (scenario.getParameters().getDuration() == null) {
			if (this.hasTokenLimits(model)) 
				duration = new CodePrimitiveExpression(Long.MAX_VALUE);
			else {
				String mensaje = MessageFormat.format("Cannot execute scenario due to missing Scenario " +
						"Duration Parameter. Neither a Scenario Duration or StartEvent TriggerCount " +
						"parameter have been specified in the BPSim data. The model will not be executed. " +
						"Scenario: \"{0}\".", scenario.getName());
				model.getLogger().traceWarn(mensaje);				 
			}
		} else
			duration = scenario.getParameters().getDuration();
		
		return duration;
	}
	
	/**
	 * Evaluates the warm-up expression against the model. It returns null when no warm-up is
	 * configured, in which case no warm-up is applied.
	 */
	private CodeExpressionResult evaluateWarmup(Model model, Scenario scenario) {
		CodeExpression warmup = scenario.getWarmup();
		CodeExpressionResult r = null;
		if (warmup != null) 
			r = CodeExpressionProxy.evaluate(warmup, new ExpressionContext(model, null, null, null));
		
		return r;
	}	
	
	/**
	 * True if any token type in the model, found via filterFor with its second argument set to
	 * true, has a non-empty maximum number of tokens.
	 */
	private boolean hasTokenLimits(Model model) {
		ArrayList al = model.getElements().filterFor(TokenType.class, true);
		boolean b = false;
		
		for (Iterator it = al.iterator(); it.hasNext(); ) {
			TokenType tt = (TokenType)it.next();
			if (!tt.getMaxNumberOfTokens().isEmpty()) {
				b = true;
				break;
			}
		}
		
		return b;		
	}	
	
	/**
	 * Opens the file, delegates to the stream loader and always closes the stream. The Experiment
	 * created at the start is replaced by the loaded one.
	 */
	private Experiment loadExperiment(String experimentFileName) throws TransformerException, ParserConfigurationException, IOException, SAXException {
		Experiment experiment = new Experiment();
		FileInputStream experimentInputStream = null;
		
		try {
			experimentInputStream = new FileInputStream(experimentFileName);
			experiment = this.loadExperiment(experimentInputStream);			
		}
		finally {
			if (experimentInputStream != null)
				experimentInputStream.close();
		}
		
		return experiment;
	}
	
	private Experiment loadExperiment(InputStream experimentInputStream) throws TransformerException, ParserConfigurationException, IOException, SAXException {
		Experiment experiment = new Experiment();
		Formatter f = new Formatter();		
		f.deserialize(experiment, experimentInputStream);
		
		return experiment;
	}

}
