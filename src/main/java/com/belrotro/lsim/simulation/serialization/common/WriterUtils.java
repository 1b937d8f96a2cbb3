package com.belrotro.lsim.simulation.serialization.common;

/**
 * Helpers of the result writers.
 */
public class WriterUtils {
	/**
	 * The program version from the jar manifest (Implementation-Version), or an empty string when
	 * the classes do not run from a jar that has one.
	 */
	public static String getManifestVersion() {
		String version = WriterUtils.class.getPackage().getImplementationVersion();
		// Never returns null, so callers can write the value without a check.
		return version != null ? version : "";
	}
}
