package com.belrotro.lsim.simulation.core;

/**
 * Reports the life of a process's tokens as verbose messages of the model's logger: the start,
 * completion and stop of the process for a token, and the start, completion and termination of
 * the process token created at its input.
 */
public class ProcessEventManager {

	ProcessEventManager() {
	}

	/**
	 * The level check comes first, so no argument array is built while verbose tracing is off.
	 */
	private static void trace(Token token, String pattern) {
		Logger logger = token.getModel().getLogger();
		if (logger.getTraceLevel() >= LoggingEvent.VERBOSE)
			logger.traceVerbose(token.getLocation(), pattern, new Object[] { Long.toString(token.getUniqueId()) });
	}

	/** Reports that a token started the process. */
	void fireProcessStarted(Token token) {
		trace(token, "Token \"{0}\" started the process");
	}

	/** Reports that a token completed the process. */
	void fireProcessCompleted(Token token) {
		trace(token, "Token \"{0}\" completed the process");
	}

	/** Reports that the process stopped for a token. */
	void fireProcessStopped(Token token) {
		trace(token, "Token \"{0}\" stopped the process");
	}

	/** Reports that a token entered the process input. */
	void notifyStarted(Token token) {
		trace(token, "Token \"{0}\" entered the process input");
	}

	/** Reports that a process token completed at the process output. */
	void notifyCompleted(Token token) {
		trace(token, "Process token \"{0}\" completed at the process output");
	}

	/** Reports that a process token was terminated at the process output. */
	void notifyTerminated(Token token) {
		trace(token, "Process token \"{0}\" was terminated at the process output");
	}
}
