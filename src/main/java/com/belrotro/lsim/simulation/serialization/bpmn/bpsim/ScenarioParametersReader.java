/*
 * Builds ScenarioParameters from a scenario data element by reading its Duration, Warmup and Start
 * children. Each child's expression comes from the provider registered under the name of its first
 * child. A missing child leaves that value unset, so it falls back to the base scenario. An ISO
 * 8601 start also sets the model's calendar.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.Scenario;

import java.text.MessageFormat;
import java.util.Calendar;

public class ScenarioParametersReader {

	/**
	 * Set by read before any readExpression call, so that readExpression can log errors through
	 * the model's logger.
	 */
	private Model model;
	public ScenarioParametersReader(){
		
	}
	public ScenarioParameters read(DataElement element,
			Model model,
			Scenario scenario) {
		this.model = model;
		ScenarioParameters scenParams = new ScenarioParameters(scenario);
		scenParams.setDuration(readExpression(element.find("Duration")));
		scenParams.setWarmup(readExpression(element.find("Warmup")));
	
		CodeExpression cexpr = readExpression(element.find("Start"));
		// Only an ISO 8601 date-time expression sets the start; any other kind of Start expression
		// is ignored, and the start then comes from the base scenario.
		if (cexpr instanceof CodeISO8601DateTimeExpression){
			ISO8601DateTime dateTime = ((CodeISO8601DateTimeExpression)cexpr).getDateTime();

			Calendar cal = dateTime.toCalendar();
			// The model's calendar and the scenario's start both come from this one date-time.
			model.setCalendar(cal);
			scenParams.setStartDateTime(dateTime.toCalendar());
		}
		return scenParams;
	}
	
	/*
	 * Only the first child of the given element holds the expression.
	 * Returns null when the element is missing, empty or cannot be read.
	 */
	private CodeExpression readExpression(DataElement dataElement) {
		CodeExpression expr = null;
		if ( (dataElement != null) && 
				(dataElement.getDataElements().size() > 0)){
			DataElement childElement = 
				(DataElement)dataElement.getDataElements().get(0);
			CodeExpressionProvider distFactory = 
				ParameterReaderRegistry.getDistributionReader(
						childElement.getName());
			if (distFactory != null){
				try {
					// Expressions are created with a null parent because scenario parameters
					// belong to no model element.
					expr = distFactory.createExpression(childElement, null);
				} catch (PAFMissingAttributeException e) {
					// Do nothing
				} 
			}
			else{
				// The error is traced without an element, since scenario parameters have none.
				this.model.getLogger().traceError(
						MessageFormat.format("The ParameterReader failed to read the \"<{0}>\" Scenario parameter. A reader for \"<{0}>\" type could not be found.", 
	    		  			childElement.getName()));
			}
		}
		return expr;
	}
}
