/*
 * Three int constants, valued 0 to 2, that name post-load command ordering stages.
 */
package com.belrotro.lsim.simulation.serialization.common;

public class PostLoadCommandOrder {
	public static final int Default = 0;
	public static final int AfterSequenceFlowCreation = 1;
	public static final int AfterDefinitionInstancesCreatedForCallActivity = 2;
}
