package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

/**
 * <p>
 * The Executive manages the scheduling of entities on the event calendar
 * and the activation of triggers in the conditional event set.
 * 
 * <p>
 * The execution of the model is controlled using the methods on this object.
 * Before starting the model {@link Executive#initialize()} should be called
 * in order to set the simulation to the beginning state.
 * 
 * <p>
 * The lifetime of the executive is paired to that of the model.
 * 
 *
 */
public class Executive {

	private final EventCalendar eventCalendar;
	private final ConditionalEventSet conditionalEvents;
	private double currentTime;
	private double resetStatisticsTime;
	private Calendar currentCalendar;
	private final Model model;
	private final ExecutiveEventManager eventManager;
	private boolean initialized;
	private boolean running;
	private final Expression runLengthExpression;
	private double runLength;
	private final Expression warmupExpression;
	private ConditionalEventQueue conditionalQueue;
	private int replication;
	private boolean antithetic;
	private ExecutiveHelper helper;
	private ArrayList flushCommands;
	private DiagnosticsExecutive diagnostics;
	private boolean executing;
	private boolean inWarmup;
	
	/**
	 * Initialize the Executive and attach to a model.
	 * @param model
	 */
	public Executive(Model model) {
		
		this.model = model;
		eventCalendar = new EventCalendar();
		conditionalEvents = new ConditionalEventSet();
		// -1 marks "not yet started"; getCurrentTime reports it as 0.
		currentTime = -1;
		resetStatisticsTime = 0;
		// attach to model
		model.setExecutive(this);
		eventManager = new ExecutiveEventManager();
		runLengthExpression = new Expression(model, "runlength");
		warmupExpression = new Expression(model, "warmup");
		this.initialized = false;
		// Calendar times are absolute: the entity's relative delay plus the current time.
		this.running = true;
		this.conditionalQueue = new ConditionalEventQueue();
		this.helper = new ExecutiveHelper(this);
		this.flushCommands = new ArrayList();
	}
	
	/**
	 * Return the ResourceBundle
	 * @return
	 */
	private ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource");
	}
	
	/**
	 * Add an entity to the event calendar
	 * 
	 * @param entity
	 */
	protected void schedule(Entity entity) {
		double s = entity.getTime() + getCurrentTime();
		eventCalendar.add(new SimEvent(entity, s));
	}
	
	/**
	 * Remove an entity from the event calendar.
	 * @param se to be descheduled
	 */
	protected void deschedule(SimEvent se) {
		// Clearing the entity drops the back reference so a removed event cannot keep the entity
		// reachable.
		if(se != null) {
			eventCalendar.remove(se);
			// null the refernce back to entity.
			se.clearEntity();
		}
	}

	/**
	 * Add an evaluator to the conditional event set
	 * @param ce
	 */
	protected void addConditionalEvent(ConditionalEvent ce) {
		if (ce != null) {
			ce.getContainer().add(ce);
		}
	}
	
	/**
	 * Remove a condition from the conditional event set
	 * @param conditionalEvent
	 */
	protected void removeConditionalEvent(ConditionalEvent conditionalEvent) {
		if(conditionalEvent != null) {
			conditionalEvent.getContainer().remove(conditionalEvent);
		}
	}
	
	ExecutiveHelper getHelper() {
		return helper;
	}

	/**
	 * Set the current simulation time to the time of the next item
	 * in the event calendar
	 * 
	 * @throws SimulationException
	 */
	private void updateCurrentTime() throws SimulationException {
		SimEvent se;

		// Get the next item in the event calendar, but do not remove it
		se = eventCalendar.peek();
		// With an empty calendar the time is left as it is; activateEvents then stops the run.
		if (se != null) {
			double t = se.getTime();
			Entity en = se.getEntity();
			boolean timeUpdate = false;
			// change in time
			timeUpdate = (currentTime != t);
			// Check if last item, if so do not update time
			if ((en instanceof ExecutiveStopEvent) ||
				((eventCalendar.getCount() == eventCalendar.getCommitCount()) &&
				 (conditionalQueue.getCommitCount() == 0)))
			{
				// stop the current run.
				running = false;
				// When only committed events remain, or the next event is a stop event, the run
				// ends. The clock still advances only if an uncommitted event exists, so committed
				// leftovers never move time forward.
				if(eventCalendar.getCount() > eventCalendar.getCommitCount()) {
					currentTime = t;
				}
			} else {
				currentTime = t;
			}
			// if there is a time change notify the control layer
			if(timeUpdate) {
				// Listeners hear about a change only when the time really moved, not on every step
				// at the same time.
				getExecutiveEventManager().notifyOnTimeChanged(getModel());
			}
		}
	}
	
	private void activateEvents() throws InvalidSequenceFlowException {
		SimEvent se = null;
		double t = 0.0;
		boolean isStopping = false;
		// Loops over all events at the current time; a halt stop event, whose flag is set, breaks
		// out at once even if events at the same time remain.
		do {
			// get the next value in the event calendar
			se = eventCalendar.peek();
			if (se != null) {
				Entity en = se.getEntity();
				t = se.getTime();
				// only match times == currentTime 
				if (t == currentTime) {
					// if this is the stop schedule event, stop running
					if (en instanceof ExecutiveStopEvent) {
						running = false;
						ExecutiveStopEvent ese = (ExecutiveStopEvent)en;
						isStopping = ese.isFlagSet();
					}
					// take off the eventCalendar (Peek only above)
					eventCalendar.removeFirst();
					// activate
					en.activate();
					// Released after activation so the event does not keep the entity alive.
					se.clearEntity(); // release the reference to the entity so it can be gc'd
				}
			} else {
				running = false;
			}
		} while ((se!=null) && !isStopping && (t == currentTime));
	}
	
	/**
	 * While true cycle through all <em>set</em> conditions and activate all
	 * with a true guard or positive commitment.
	 * 
	 * <p>This method is called during the execution loop.
	 * @throws SimulationException 
	 */
	protected void processConditionalEventSet() throws SimulationException {
		ConditionalEvent ce;
		boolean activated = false;
		// After any guard fires or a committed event is seen, scanning restarts from the start,
		// since operating one event can change the guards of earlier ones. It ends only after a
		// full pass in which nothing fired.
		do {
			activated = false;
			moveConditionalsToSet();
			Iterator iter = conditionalEvents.iterator();
			while (iter.hasNext() && !activated) {
				ce = (ConditionalEvent)iter.next();
				if (ce.isEnabled()) {
					if (ce.evaluateGuard()) { // guard condition returns true
						activated = true; // leave loop and cycle again from the start
						ce.operate();
					} else if (ce.isCommitted()) {
						activated = true;
					}
				}
				// check once more in case the operate has removed ce
				if (ce.isCompleted()) {
					// Completed events are removed through the iterator to avoid a
					// ConcurrentModificationException.
					iter.remove();
				}
			}
		} while (activated);
		// perform any suspended commands.
		helper.processSuspendedCommands();
	}

	/**
	 * Move the requests collected by the <code>ConditionalEventQueue</code>
	 * into the set of conditional events that are then cycled.
	 */
	private void moveConditionalsToSet() {
		LinkedList rq = conditionalQueue.getRequests();
		// The queued requests are only copied into the set here; the queue is not emptied.
		for (int i = 0; i < rq.size(); i++) {
			ResourceRequest rr = (ResourceRequest)rq.get(i);
			conditionalEvents.add(rr);
		}
	}

	/**
	 * Return the current time maintained by the executive
	 * @return time
	 */
	public double getCurrentTime() {
		double time = 0.0;
		// Before the first run currentTime is -1, which is reported as 0.
		if (currentTime != -1) {
			time = currentTime;
		}
		return time;
	}
	
	/**
	 * Return the time at which the statistics were last reset.
	 * @return the reset time
	 */
	public double getResetStatisticsTime() {
		return resetStatisticsTime;
	}
	

	/**
	 * Return the current <code>Calendar</code> maintained by the executive
	 * 
	 * @return calendar which may be <code>null</code> if the model has not
	 * been initialized.
	 */
	public Calendar getCurrentCalendar() {
		Calendar baseCalendar = getModel().getCalendar();
		if (baseCalendar!=null) {
			if (currentCalendar!=null) {
				// The shared currentCalendar is changed in place and returned, so a later call to
				// this method or getCalendarFromTime changes a Calendar an earlier caller holds.
				currentCalendar.setTimeInMillis(baseCalendar.getTimeInMillis()+timeToMillis(getCurrentTime()));
			}
		}
		
		// Add the current time to the base calendar and return it as a date
		return currentCalendar;
	}
	
	/**
	 * Return the Calendar for a given time.
	 * After the model has been initialised this method 
	 * may be used to give the Calendar equivalent for another 
	 * time value.
	 * 
	 * @param time the time to return the calendar for
	 * @return Calendar, which may be null if the model has not been initialized
	 */
	public Calendar getCalendarFromTime(double time) {
		// Add the time to the base calendar and return it as a date
		Calendar baseCalendar = getModel().getCalendar();
		if (baseCalendar != null) {
			if (currentCalendar != null) {
				currentCalendar.setTimeInMillis(baseCalendar.getTimeInMillis() + timeToMillis(time));
			}
		}
		return currentCalendar;
	}
	
	/**
	 * Return the time converted from the model's time unit to milliseconds.
	 * @param time the time
	 * @return milliseconds for the time
	 */
	private long timeToMillis(double time) {
		long m = 0;
		// Time units 1 to 5 are taken as milliseconds, seconds, minutes, hours and days; 0 or an
		// unknown value gives 0 ms. For example, 1.5 in minutes gives 90000 ms.
		if (getModel().getModelOptions().getTimeUnits() != 0) {
			switch (getModel().getModelOptions().getTimeUnits()){
				case 1:
					m = (long)time;
					break;
				case 2:
					m = (long)TimeSpan.FromSeconds(time).getTotalMilliseconds();
					break;
				case 3:
					m = (long)TimeSpan.FromMinutes(time).getTotalMilliseconds();
					break;
				case 4:
					m = (long)TimeSpan.FromHours(time).getTotalMilliseconds();
					break;
				case 5:
					m = (long)TimeSpan.FromDays(time).getTotalMilliseconds();
					break;
				default:
					break;
			}
		}
		return m;
	}
	
	/**
	 * Initialize the simulation objects to the starting
	 * state so that the model is ready to be run.
	 * This method should be called prior to calling run, step
	 * or warmup.
	 * @throws SimulationException If an error occurs during initialization 
	 */
	public void initialize() throws SimulationException {
		
		// Initialising twice is ignored; reset clears the flag so the model can be initialised
		// again.
		if (initialized == false) {
			initialized = true;
			model.getLogger().traceInfo(1, "Model initializing.");
			model.initializing();
	
			applyReplicationSettings();
			
			// The calendar is a clone, so moving the current time never changes the model's base
			// calendar.
			initializeCalendar();
	
			// The first periodic time-changed event is scheduled before the model initialises, so
			// it is on the calendar from time 0.
			this.getExecutiveEventManager().scheduleTimeChanged(this);
			getExecutiveEventManager().notifyOnInitializing(getModel());
	
			getModel().preInitialize();
			
			getModel().initialize();
			getModel().postInitialize();
			
			resetStatisticsTime = 0.0;
	
			getExecutiveEventManager().notifyOnInitialized(getModel());
	
			model.getLogger().traceInfo(2, "Model initialized.");
			
		} else {
			model.getLogger().traceVerbose("The Model is already initialized. Ignoring the duplicate initialzation request.");
		}
	}
	
	private void initializeCalendar() {
		if(model.getCalendar() == null) {
			currentCalendar = Calendar.getInstance();
		}  else {
			currentCalendar = (Calendar)model.getCalendar().clone();
		}
	}
	
	private void applyReplicationSettings() throws SimulationException {
		// skip the rnd no generator ahead by replication.
		try {
			getModel().getRandomNumberStreamManager().skip(replication);
		} catch (OutOfBoundsException e) {
			throw new SimulationException(e); 
		}
		// set stream antithetic.
		getModel().getRandomNumberStreamManager().setAntithetic(antithetic);
	}
	
	/**
	 * Simulates the model in order to attain steady state in the 
	 * statistics (i.e. simulation run warm up).
	 * 
	 * @param calculationInterval duration between testing whether the system is in steady state.
	 * @param warmupLimit during which steady state will be tested (simulation time).
	 * @param maxRuns the maximum number of runs to attempt to attain steady state for;
	 * values of 0 or less mean no limit.
	 * @return true if steady state was attained.
	 * @throws SimulationException User Code error occured
	 */
	public boolean warmupAuto(double calculationInterval, long warmupLimit, long maxRuns) throws SimulationException {
		if (maxRuns <= 0) {
			// Any non-positive run limit becomes -1, the single value passed on to mean no limit.
			maxRuns = -1;
		}
		// Start the Warmup Runner
		WarmupAutoRunner warmUp = new WarmupAutoRunner(model, calculationInterval, warmupLimit, maxRuns);
		warmUp.run();
		return warmUp.isSteadyState();
	}
	
	/**
	 * List the name of any token types which have not been
	 * provided with a maximum number of tokens.
	 */
	private void warnMissingMaxTokens() {
		ArrayList list = model.getElements().filterFor(TokenType.class, true);
		for (int i= 0; i < list.size(); i++) {
			TokenType tt = (TokenType)list.get(i);
			if (tt.getMaxNumberOfTokens().isEmpty()) {
				String message = MessageFormat.format(getResourceBundle().getString("Executive_Warmup_MissingMaxNumberOfTokens_fmt"), 
						   	tt.getLoggableName());
				getModel().getModelEventManager().onModelWarning(
						tt, 5, message);
				
			}
		}
	}
	
	/** 
	 * The warmupAuto method performs automatic warm up based upon the 
	 * token types given. A warning is raised for each token type in the
	 * model that has no maximum number of tokens.
	 * 
	 * @param warmupTokenTypes the token types used for the warm up
	 * @return true if steady state was attained.
	 */
	public boolean warmupAuto(ArrayList warmupTokenTypes) throws SimulationException {
		warnMissingMaxTokens();
		// -1 is passed as the maximum number of tokens.
		return warmupAuto(warmupTokenTypes, -1);
	}
	/** 
	 * The warmupAuto method performs automatic warm up based upon the 
	 * token types given. Nothing is done if the list is empty.
	 * 
	 * @param warmupTokenTypes the token types used for the warm up
	 * @param maxNumberTokens passed on to the warm up runner.
	 * @return true if steady state was attained.
	 */
	public boolean warmupAuto(ArrayList warmupTokenTypes, long maxNumberTokens) throws SimulationException {
		boolean steadyState = false;
		// An empty list skips the warm up and returns false.
		if (warmupTokenTypes.size() > 0) {
			// Start the Warmup Runner
			WarmupAutoRunner warmUp = new WarmupAutoRunner(model, warmupTokenTypes, maxNumberTokens);
			warmUp.run();
			steadyState = warmUp.isSteadyState();
		} 
		return steadyState;
	}
	
	/**
	 * Warm up the simulation for the specified amount of time
	 * using the <code>Expression</code>
	 * 
	 */
	public void warmup(double expr) throws SimulationException  {
		warmupExpression.setExpression(expr);
		warmup(this.warmupExpression);
	}
	
	/**
	 * Warm up the simulation for the specified amount of tiome.
	 * 
	 * @param length of the warmup
	 * @throws SimulationException If an error occurs during warmup or user code error is detected
	 */
	public void warmup(String expr) throws SimulationException  {
		try {
			warmupExpression.setExpression(expr);
			warmup(this.warmupExpression);
		} catch (ScriptCompileException e) {
			throw new SimulationException(e);
		}
	}
	
	/**
	 * Warm up the simulation for the specified amount of tiome.
	 * 
	 * @param length of the warmup
	 * @throws SimulationException 
	 */
	protected void warmup(Expression expr) throws SimulationException {
		// A current time of 0 means a new run, so initialise first; a repeat call is ignored.
		if(getCurrentTime() == 0.0) {
			initialize();
		}
		try {
			inWarmup = true;
			getExecutiveEventManager().notifyOnWarmupStarted(getModel());
			run(expr);
			getExecutiveEventManager().notifyOnWarmupRunCompleted(getModel());
			// Statistics are cleared once the warm-up run ends, so only the main run is recorded.
			getModel().clearStatistics(); // reset the stats
			getExecutiveEventManager().notifyOnWarmupResetStatisticsCompleted(getModel());
		} finally {		
			// The flag is cleared even on failure, so later runs still send start and stop
			// notifications.
			inWarmup = false;
		}
	}
	
	/**
	 * Run the model for the specified run length.
	 * 
	 * @param runLength
	 * @throws SimulationException if user code error occurs or User generated exception
	 */
	public void run(double runLength)  throws SimulationException {
		this.runLengthExpression.setExpression(runLength);
		run(this.runLengthExpression);
	}

	public void run(String runLength)  throws SimulationException {
		try {
			this.runLengthExpression.setExpression(runLength);
			run(this.runLengthExpression);
		} catch (ScriptCompileException e) {
			throw new SimulationException(e);
		}
	}
  
	/**
	 * Bind the run length expression.
	 */
	public void run(CodeExpression runLength)  throws SimulationException {
		try {
			this.runLengthExpression.setExpression(runLength);
			run(this.runLengthExpression);
		} catch (ScriptCompileException e) {
			throw new SimulationException(e);
		}
	}
	
	/**
	 * Add a command to the flush commands list.
	 * @param command
	 */
	void addFlushCommand(FlushCommandSupport.IFlushCommand command) {
		flushCommands.add(command);
	}
	
	/**
	 * Remove a command from the flush commands list.
	 * @param command
	 */
	void removeFlushCommand(FlushCommandSupport.IFlushCommand command) {
		flushCommands.remove(command);
	}
	
	/**
	 * Run all commands on the flush command list.
	 */
	void runFlushCommands() {
		// the list may change during traversal.
		for (int i= flushCommands.size() -1; i >= 0; i--) {
			FlushCommandSupport.IFlushCommand cmd= (FlushCommandSupport.IFlushCommand) flushCommands.get(i);
			cmd.flush();
		}
	}
	
	/**
	 * Run the model for the specified period of time. Calls <code>resume()</code> after 
	 * setting up the run length.
	 * 
	 * @param runLength
	 * @throws SimulationException If a user generated simulation exception is thrown.
	 * 
	 */
	protected void run(Expression runLength)  throws SimulationException {
		if(getCurrentTime() == 0.0) {
			initialize();
		}
		// The run length is an absolute end time; resume runs only the part that remains.
		this.runLength = runLength.evaluateDouble();
		resume();
	}
	
	/**
	 * Run the model for the remaining run length
	 * @throws SimulationException 
	 */
	public void resume() throws SimulationException {
		notifyStart();
		double length = runLength - getCurrentTime();
		// If the clock is already past the end, the stop event is scheduled at the current time,
		// so the run stops at once.
		if (length < 0) {
			length = 0;
		}
		ExecutiveStopEvent exec = new ExecutiveStopEvent(getModel());
		// Schedule the stop event at the end of the run
		exec.schedule(length, null, "time");
		try {
			this.executing = true;
			running = true;
			while(running) {
				updateCurrentTime();
				activateEvents();
				processConditionalEventSet(); // flush the conditions
				// process any list commands
				runFlushCommands();
			}
			// Flush commands run once more after the loop, since the final pass may leave commands
			// to run.
			runFlushCommands();
		} 
		finally {
			this.executing = false;
		}
		notifyStopIfNeeded();
		// The stop event is removed in case the run ended some other way before reaching it.
		exec.deschedule();
		exec = null;
	}
	
	/**
	 * Notify the ExecutiveEventListener that the model is starting.
	 */
	private void notifyStart() {
		if (!this.inWarmup) {
			getExecutiveEventManager().notifyOnStart(getModel());
		}
	}
	
	
	/**
	 * If this is not a warmup notify the model and the listeners that 
	 * the model has stopped.
	 */
	private void notifyStopIfNeeded() {
		if (!this.inWarmup) {
			getModel().notifyStopped();
			getExecutiveEventManager().notifyOnStop(getModel());
		}
	}

	/**
	 * Simulates the model one step at a time.
	 * 
	 * @return true if still simulating
	 * @throws SimulationException if a user generated simulation exception is thrown or if the
	 * simulation cannot initialize.
	 */
	public boolean step() throws SimulationException {
		return step(1);
	}

	/**
	 * Execute the model for the specified number of steps (where
	 * each step is the activation of the events at the next time <i>and</i> {@link #processConditionalEventSet()}).
	 * 
	 * <p>
	 * This method will initalize the system if this has not already been
	 * done.
	 * 
	 * @param n steps
	 * @return true if still simulating
	 * @throws SimulationException if a user generated simulation exception is thrown 
	 * 			   or if the system cannot initialize
	 */
	public boolean step(int n) throws SimulationException {
		// Only the first step initialises and sends the start notification; later steps do
		// neither.
		if (initialized == false) {
			initialize();
			notifyStart();
		}
		
		try {
			int i = 0;
			executing = true;
			running = true;
			// Each step is one time advance plus conditional processing; the loop ends early if
			// the run stops.
			while(running && i++ < n) {
				updateCurrentTime();
				activateEvents();
				processConditionalEventSet();
			}
		} finally {
			executing = false;
		}
		if(!running) {
			notifyStopIfNeeded();
		}
		
		return running;
	}

	/**
	 * Schedule an executive stop event for the current time and return control
	 * to control layer.  Once the model is resumed the model will continue 
	 * from where it left off.
	 */
	public void stop() {
		// schedule a stop event at the current time
		ExecutiveStopEvent executiveStopEvent = new ExecutiveStopEvent(getModel());
		executiveStopEvent.schedule(0.0, null, "terminate");
	}
	
	/**
	 * Stop the current running of the model, stopping the
	 * processing of further events at the current time.
	 */
	public void halt() {
		ExecutiveStopEvent executiveStopEvent = new ExecutiveStopEvent(getModel());
		executiveStopEvent.setFlag(true);
		// The set flag makes activateEvents stop at once, leaving other events at the same time
		// pending.
		executiveStopEvent.schedule(0.0, null, "terminate");
	}
	
	/**
	 *	Put the executive back to its begin state.
	 *
	 */
	public void reset() {
		currentTime = -1;
		eventCalendar.clear();
		conditionalEvents.clear();
		conditionalQueue.clear();
		resetStatisticsTime = 0.0;
		runLength = 0.0;
		if (model.getCalendar() != null) {
			this.currentCalendar = (Calendar)model.getCalendar().clone();
		}
		
		getModel().reset();
		
		getHelper().reset();
		
		// time has to be reset after the model's reset
		getExecutiveEventManager().notifyOnTimeChanged(getModel());
		getExecutiveEventManager().notifyOnReset(getModel());
		
		initialized = false;
	}

	/**
	 * Reset the statistics that have been recorded while the model has been running.
	 */
	public void resetStatistics() {
		// While events are running, the reset is queued and carried out with the suspended
		// commands after the conditional set settles.
		if (executing) {
			// delay the reset statistics while the model is executing
			getHelper().addCommand(new ResetStatisticsCommand(this));
		} else {
			if (getModel() != null) {
				performResetStatistics();
			}
		}
	}
	
	/**
	 * Perform the statistics reset.
	 */
	void performResetStatistics() {
		getModel().clearStatistics();
		resetStatisticsTime = getCurrentTime();
	}

	private static class ResetStatisticsCommand implements ExecutiveCommand {

		private Executive executive;

		/**
		 * Create the {@link ResetStatisticsCommand}
		 * @param executive the executive
		 */
		ResetStatisticsCommand(Executive executive) {
			this.executive = executive;
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean execute() throws SimulationException {
			executive.performResetStatistics();
			return true;
		}

		@Override
		public double getTime() {
			return executive.getCurrentTime();
		}

	}

	/**
	 * Return a handle to the model that the executive
	 * is bound to
	 * @return model that contains the executive
	 */
	public Model getModel() {
		return this.model;
	}

	/**
	 * Return the manager responsible for receiving
	 * events that occur in the current executive
	 * 
	 * @return manager
	 */
	public ExecutiveEventManager getExecutiveEventManager() {
		return this.eventManager;
	}

	ConditionalEventQueue getConditionalQueue() {
		return this.conditionalQueue;
	}

	/**
	 * Returns the scheduler that queues the resource requests: the conditional queue.
	 */
	ExecutiveScheduler getScheduler() {
		return this.conditionalQueue;
	}

	public int getReplication() {
		return replication;
	}

	public double getRunLengthEvaluated() {
		return runLength;
	}

	/**
	 * Set the zero-based replication for which this executive will be run
	 * 
	 * <p>
	 * Shorthand for <code>setReplication(replication, false)</code>
	 * 
	 * @param replication 
	 */
	public void setReplication(int replication) {
		setReplication(replication, false);
	}

	/**
	 * Set the replication to be used and whether the run shall be performed using 
	 * antithetic values for generated random numbers.
	 * 
	 * @param replication zero based replication number; negative values are set to 0
	 * @param antithetic specifies if the stream shall be a antithetic stream.
	 */
	public void setReplication(int replication, boolean antithetic) {
		// Negative replications become 0; the replication sets how far the random streams are
		// skipped ahead at initialisation.
		if (replication < 0) {
			replication = 0;
		}
		this.replication = replication;
		this.antithetic = antithetic;
	}
	
	public boolean isAntithetic() {
		return antithetic;
	}
	
	public DiagnosticsExecutive getDiagnostics() {
		if(diagnostics == null) {
			diagnostics = new DiagnosticsExecutive(this);
		}
		return diagnostics;
	}
	
	EventCalendar getEventCalendar() {
		return eventCalendar;
	}
}
