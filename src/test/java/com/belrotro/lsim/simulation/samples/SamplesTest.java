package com.belrotro.lsim.simulation.samples;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the engine's own checks: the sample models that build a model in code, run it and check
 * the results.
 */
@RunWith(Suite.class)
@SuiteClasses({
	// Only the classes listed here run in this suite.
	SampleIntermediateEventCancel.class,
	SampleIntermediateEventCompensation.class,
	SampleResourceCommit.class,
	SampleResourceExpression.class,
	SampleResourceSchedule.class,
	SampleRisk.class,
	SampleRulesEngineLinkage.class,
	SampleServiceTask.class,
	SampleUserDistribution.class
})
public class SamplesTest
{
}
