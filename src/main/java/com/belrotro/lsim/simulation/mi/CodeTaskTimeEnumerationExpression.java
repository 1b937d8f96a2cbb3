package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionProxy;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.ArrayList;

/**
 * Used by the ModelInitialization class for generating the 
 * desired task times during Model Initialization.
 * 
 */
public class CodeTaskTimeEnumerationExpression extends
		CodeExpression {

	/**
	 * Shared with the DefaultElementInitializer that built this expression, so events it adds
	 * later are still searched here.
	 */
	private ArrayList entries;
	private CodeISO8601DateTimeExpression startTimeExpression;
	private CodeExpression incrementExpression;
	/**
	 * The start time is evaluated once per expression and cached in startOffset for every later
	 * evaluation.
	 */
	private boolean startResolved;
	private double startOffset;
	/**
	 * Counts resamples within a single call to resample; once it passes MAX_ATTEMPTS that
	 * resample falls back to 1.0.
	 */
	private int attemptCount;
	private static final int MAX_ATTEMPTS = 200;
	
	/**
	 * A code expression to evaluate for the duration of a task.
	 * When executed, the expression looks for an attribute of the running 
	 * token with the name "MI.TokenIdentifier".  It uses 
	 * the TokenIdentifier value to look up the value for resampling the task 
	 * time.
	 * 
	 * @param entries An arraylist of InitializationEvents used to initialize the Task
	 * @param startTimeExpression A code expression representing the start time of the simulation
	 * @param incrementExpression A code expression representing the task time expression (i.e. estimated task time)
	 * 
	 */
	public CodeTaskTimeEnumerationExpression(ArrayList entries,
			CodeISO8601DateTimeExpression startTimeExpression,
			CodeExpression incrementExpression) {
		this.entries = entries;
		this.startTimeExpression = startTimeExpression;
		this.incrementExpression = incrementExpression;
		this.startResolved = false;
		this.startOffset = 0D;
		this.attemptCount = 0;
	}

	/**
	 * The implementation of the evaluate method for the CodeExpression class.
	 * This is the method that performs the work of the expression.
	 */
	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		
		Attribute mi_Attribute;
		String mi_Identifier;
		double newDuration = 0D;
		Token runningToken;
		
		// Tokens without an MI.TokenIdentifier attribute, or whose identifier matches no entry,
		// get a duration of 0.
		runningToken = context.getToken();
		mi_Attribute = runningToken.getAttributes().get("MI.TokenIdentifier");

		if (mi_Attribute != null) {
			boolean found = false;
			// The first entry whose identifier matches, ignoring case, wins; later duplicates for
			// the same token are never used.
			for (int i = 0; i < entries.size() && found == false; i++) {
				mi_Identifier = (String) mi_Attribute.getValue();

				if (((InitializationEvent) entries.get(i)).getTokenIdentifier().
						compareToIgnoreCase(mi_Identifier) == 0) {
					found = true;
					
					// If we've found the correct element for initialization in the
					// initialization records, then we must resample the task time.
					newDuration = resampleFromTime(context, ((InitializationEvent)entries.get(i)).getTime());
				}
			}	
		}

		return CodeExpressionResult.create(newDuration);
	}

	private double resampleFromTime(ExpressionContext expressionContext, String time) {
	
		CodeExpressionResult result;
		double resultValue;
		double hours;

		
		ISO8601DateTime dateTime = 
			new ISO8601DateTime(time);
		
		// Get the number of hours between the model start time and the time given in the 
		// initialization log that represents the time this initialization point in the
		// history of this task occurred.
		result = CodeExpressionProxy.evaluate(new CodeISO8601DateTimeExpression(dateTime),expressionContext);		
		// Hours from the model's time base to the logged event, which may be negative for events
		// before the base.
		hours = result.toDouble();
		
		// Set it up so we can get the start time of the model to use as a base when we 
		// start resampling.  Do this only the first time through.
		resolveStartTime(expressionContext);
		
		// Resample task-durations until we have a duration that puts us past the 
		// time given to us in the initialization file.
		resultValue = resample(expressionContext, hours);		
		
		return resultValue;
	}

	
	/**
	 * Draws task times until the task would end at or after the start offset. For example, with
	 * metric -6, startOffset 0 and a draw of 4, the result is -2 and it draws again; a draw of 8
	 * gives 2.
	 */
	private double resample(ExpressionContext expressionContext, double metric) {
		
		CodeExpressionResult result;
		double increment;
		double resultValue;
		
		resultValue = 0D;
		attemptCount = 0;
		
		do {
			// determine how long the task will take
			result = CodeExpressionProxy.evaluate(this.incrementExpression, expressionContext);
			// Each pass evaluates the original task-time expression again, so a stochastic
			// expression gives a new sample every time.
			increment = result.toDouble();

			// add the time for this task to the time that it should end			
			double endTime = metric + increment;
			
			// Without this cap, an increment that can never reach the start offset would loop
			// forever.
			attemptCount++;
			if (attemptCount > MAX_ATTEMPTS) {
				String message;
				
				message = "Resampling of task time has failed. Scheduling the task 'complete time' to be one time unit past the current time: " +
					"Task: " + expressionContext.getElement().getName(); 
				expressionContext.getElement().getModel().getModelEventManager().onModelWarning(
					expressionContext.getElement(), 40, message);
				// 1.0 is not negative, so the loop ends after the warning.
				resultValue = 1.0;
			} else {
				// calculate when the task will complete at the current simulation time
				// remember, a negative number indicates where in reality the task should
				// have been within the simulation.  For example, -4 means 4 hours ago.
				resultValue = endTime - this.startOffset;
			}
		} while (resultValue < 0D);
		
		return resultValue;
	}

	
	private void resolveStartTime(ExpressionContext expressionContext) {
		// The guard means later changes to the start time expression are not picked up by this
		// instance.
		if (!startResolved) {
			// determine how far before or after to schedule the event
			CodeExpressionResult result;
			result =
				CodeExpressionProxy.evaluate(
					this.startTimeExpression,
					expressionContext);
			this.startOffset = result.toDouble();
			
			startResolved = true;
		}		
	}

	@Override
	public String toString() {
		return "";
	}
}
