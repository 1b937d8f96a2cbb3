/*
 * Command-line entry point that runs one replication of one scenario from a BPSim file through
 * ExperimentManager.run2. The results path is derived from the input file name and the replication
 * number. A nested listener prints scenario and replication start and end messages, and attaches a
 * no-op appender to each model's logger while a replication runs.
 */
package com.belrotro.lsim.experimentation;

import com.belrotro.lsim.simulation.core.ILoggingAppender;
import com.belrotro.lsim.simulation.core.LoggingEvent;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class ExperimentApp2 {

	public static void main(String[] args) throws ExperimentManagerException {
		// Any argument count other than three only prints usage; nothing runs.
		if (args.length != 3) 
			printUsage();
		else {
			ExperimentManager manager = new ExperimentManager();
			ExperimentManagerEventListener l = new ExperimentManagerEventListener();
			manager.getExperimentEventManager().addExperimentEventListener(l);
			
			String inputFile = args[0];
			String scenario = args[1];
			// A non-numeric third argument makes parseInt throw NumberFormatException before any
			// simulation starts.
			int replication = Integer.parseInt(args[2]);
			String outputFile = buildResultsPath(inputFile, replication);
			
			System.out.println(outputFile);
			manager.run2(inputFile, outputFile, scenario, replication);
		}		
	}

	private static String buildResultsPath(String inputFile, int replication) {
		String name = PathUtils.getFileNameWithoutExtension(inputFile);
		String path = PathUtils.getDirectory(inputFile);
		String ext = PathUtils.getExtension(inputFile);
		
		// The 000 pattern zero-pads to at least three digits, so replication 7 gives
		// "_R007_results" and 1234 gives "_R1234_results", placed between the base name and the
		// extension.
		String result = name
				.concat(MessageFormat.format("_R{0,number,000}_results", replication))
				.concat(ext);
		
		return PathUtils.combine(path, result);		
	}

	private static void printUsage() {
		System.out.println("L-SIM Experiment Manager Command Line Utility. Version 1.0");
		System.out.println("Copyright (C) Belrotro Group. All rights reserved.");
		System.out.println("");
		System.out.println("Usage: <BPSimFilename> <ScenarioId> <replication>");
	}
	
	
	private static class ExperimentManagerEventListener implements IExperimentManagerEventListener {

		/**
		 * Added in onReplicationStarted and removed in onReplicationCompleted, so one instance
		 * serves every replication.
		 */
		private ILoggingAppender silentAppender = new ILoggingAppender() {
			@Override
			public void log(LoggingEvent le) {
				//do nothing					
			}
		};
		
		@Override
		public void onScenarioStarted(Scenario sr) {
			String mensaje = MessageFormat.format("\r\nScenario Started: {0}\r\n", sr.getName());
			System.out.println(mensaje);
		}
		
		@Override
		public void onScenarioCompleted(Scenario sr) {
			String mensaje = MessageFormat.format("Scenario Completed: {0}\r\n", sr.getName());
			System.out.println(mensaje);
		}

		@Override
		public void onReplicationStarted(Scenario s, int replication, Model m) {
			String mensaje = MessageFormat.format("\r\nReplication started: {0} - Replication: {1}\r\n", s.getName(), replication);
			System.out.println(mensaje);
			
			m.getLogger().addAppender(silentAppender);
		}

		@Override
		public void onReplicationCompleted(Scenario s, int replication, Model m) {
			DecimalFormat f = new DecimalFormat("0.00");
			// Argument {2} is the model's current simulation time with two decimals, for example
			// 12.5 prints as "12.50".
			String mensaje = MessageFormat.format("\r\n{2} Replication completed: {0} - Replication: {1}\r\n", s.getName(), replication, f.format(m.getCurrentTime()));
			System.out.println(mensaje);
			
			m.getLogger().removeAppender(silentAppender);
		}
	}
}
