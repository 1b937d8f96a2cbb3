/*
 * Each of the three values has an override flag, and its getter walks to the base scenario's
 * parameters while the flag is false. Setting a duration or warmup to null clears its flag, so the
 * value falls back to the base again. Any call to setStartDateTime, even with null, marks the
 * start overridden.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.util.Calendar;

/**
 * <h1>ScenarioParameters</h1>
 * <p>
 * The simulation period of a scenario: the starting date-time, the warm-up period
 * and the duration. A value that is not set on this scenario is taken from its
 * base scenario, if there is one.
 * </p>
 */
public class ScenarioParameters {
    private boolean durationOverridden;
	private CodeExpression duration;
    private boolean warmupOverridden;
	private CodeExpression warmup;
    private boolean startOverridden;
	private Calendar startDateTime;
	/**
	 * When the scenario is null, or has no base scenario, the getters return the local values.
	 */
	private Scenario scenario;
	public ScenarioParameters(Scenario scenario){
		this.scenario = scenario;
	}
	public CodeExpression getDuration() {
		if ((!isDurationOverridden()) && (scenario != null) &&
				(scenario.getBaseScenario() != null)){
			return scenario.getBaseScenario().getParameters().getDuration();
		}
		return duration;
	}
	public void setDuration(CodeExpression duration) {
		// A null duration counts as "not set here", so the base scenario's duration is used again.
		this.setDurationOverridden(duration != null);
		this.duration = duration;
	}
	private boolean isDurationOverridden() {
		return durationOverridden;
	}
	private void setDurationOverridden(boolean durationOverridden) {
		this.durationOverridden = durationOverridden;
	}
	public CodeExpression getWarmup() {
		if ( (!isWarmupOverridden()) && 
				(scenario != null) && 
				(scenario.getBaseScenario() != null)){
			return scenario.getBaseScenario().getParameters().getWarmup();
		}
		return warmup;
	}
	public void setWarmup(CodeExpression warmup) {
		this.setWarmupOverridden(warmup != null);
		this.warmup = warmup;
	}
	private boolean isWarmupOverridden() {
		return warmupOverridden;
	}
	private void setWarmupOverridden(boolean warmupOverridden) {
		this.warmupOverridden = warmupOverridden;
	}
	public Calendar getStartDateTime() {
		if ( (!isStartOverridden()) && 
				(scenario != null) && 
				(scenario.getBaseScenario() != null)){
			return scenario.getBaseScenario().getParameters().getStartDateTime();
		}
		return startDateTime;
	}
	public void setStartDateTime(Calendar startDateTime) {
		// A null start still overrides, hiding the base scenario's start date-time.
		this.setStartOverridden(true);
		this.startDateTime = startDateTime;
	}
	private boolean isStartOverridden() {
		return startOverridden;
	}
	private void setStartOverridden(boolean startOverridden) {
		this.startOverridden = startOverridden;
	}
}
