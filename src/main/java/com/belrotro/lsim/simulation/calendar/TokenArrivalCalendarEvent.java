package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Expression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.random.UniformDistribution;

import java.util.Date;

/**
 * A calendar event during each window of which a quantity of tokens arrives, at times after the
 * window start drawn from the distribution expression: by default spread evenly over the window
 * (an emptied distribution makes them all arrive at the start).
 */
public class TokenArrivalCalendarEvent extends CalendarEvent {
	/**
	 * Defaults to 0 until setQuantity is called.
	 */
	private int quantity;
	private Expression distribution;

	public TokenArrivalCalendarEvent(Model model, Date startDate, Date endDate) throws ScriptCompileException {
		super(model, startDate, endDate);
		// Runs after the superclass constructor, because the default distribution reads the model
		// and the duration.
		initializeDistribution();
	}

	public TokenArrivalCalendarEvent(Model model, Date startDate, TimeSpan duration) throws ScriptCompileException {
		super(model, startDate, duration);
		initializeDistribution();
	}

	public TokenArrivalCalendarEvent(Model model, Date startDate, TimeSpan duration, RecurrenceRule recurrenceRule) throws ScriptCompileException {
		super(model, startDate, duration, recurrenceRule);
		initializeDistribution();
	}

	private void initializeDistribution() throws ScriptCompileException {
		distribution = new Expression(getModel(), "distribution");
		// The upper bound is taken from the duration at construction, in simulation time. A 2-hour
		// window in a model counting in minutes draws uniformly from 0 to 120.
		distribution.setExpression(new UniformDistribution(null, 0, getDuration().toSimulationTime(getModel())));
	}

	/** The number of tokens arriving in each window. */
	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/** The arrival time within a window, in simulation time from its start. */
	public Expression getDistribution() {
		// Returns the held expression itself, not a copy.
		return distribution;
	}
}
