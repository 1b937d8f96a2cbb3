package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.CodeExpressionProvider;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterReaderRegistry;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * Finds the readers of BPSim parameter elements by element name, as registered in bpsim's
 * ParameterReaderRegistry; each lookup gives a new reader.
 */
final class ReaderRegistry {

	/**
	 * The private constructor leaves only the static lookups.
	 */
	private ReaderRegistry() {
	}

	/**
	 * Returns a reader of the parameter element (e.g. "TimeParameters", "ProcessingTime"), or null.
	 */
	static IReader findReader(String name) {
		return ParameterReaderRegistry.getReader(name);
	}

	/**
	 * Same as findReader.
	 */
	static IReader getReader(String name) {
		return findReader(name);
	}

	/**
	 * Returns a reader of the value element (e.g. "FloatingParameter", "NormalDistribution",
	 * "ResultRequest"), or null.
	 */
	static ExpressionReader findExpressionReader(String name) {
		CodeExpressionProvider reader = ParameterReaderRegistry.getDistributionReader(name);
		// A distribution reader that is not an ExpressionReader counts as not found, so callers
		// get null and log the name.
		return reader instanceof ExpressionReader ? (ExpressionReader) reader : null;
	}

	/**
	 * Same as findExpressionReader.
	 */
	static ExpressionReader getExpressionReader(String name) {
		return findExpressionReader(name);
	}
}
