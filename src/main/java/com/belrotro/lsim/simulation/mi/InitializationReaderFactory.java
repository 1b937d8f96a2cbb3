package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.core.Model;

import java.io.FileNotFoundException;

/**
 * Creates the reader of an initialization log.
 */
class InitializationReaderFactory {

	/**
	 * Returns a reader of the log file (XML EventLog elements).
	 */
	InitializationReader createReader(Model model, String fileName) throws FileNotFoundException {
		// Always returns an XML reader. A FileNotFoundException from its constructor passes
		// straight to the caller.
		return new XmlInitializationReader(model, fileName);
	}
}
