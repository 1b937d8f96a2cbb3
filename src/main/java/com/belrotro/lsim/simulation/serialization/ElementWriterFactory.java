package com.belrotro.lsim.simulation.serialization;

/**
 * Gives the writer and reporter registered for a model class in one object.
 */
final class ElementWriterFactory {
	private ElementWriterFactory() {
	}

	/**
	 * Returns a writer whose write and report use the classes registered for the given type.
	 */
	static ElementWriter3 getWriter(Class type) {
		// A new object is returned on every call. It holds only the type, and the registry is
		// looked up at each write or report.
		return new ElementWriter3(type);
	}
}
