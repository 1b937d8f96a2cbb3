package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.INumberStream;
import com.belrotro.lsim.simulation.random.RandomNumberStreamManager;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.joda.time.DateTimeZone;

/**
 * The root element of a model.
 * <p>
 * A model is the top most container node for elements
 * in the model tree. It holds the logger, the event
 * managers and model-wide information such as the
 * current simulation time.
 */

public class Model implements IElementContainer {

	private Executive executive;
	private Elements elements;
	private Logger logger;
	private TokenEventManager tokenEventManager;
	private ModelEventManager modelEventManager;
	private ModelStatsEventManager modelStatsEventManager;
	private ResourceEventManager resourceEventManager;
	private MessageEventManager messageEventManager;
	/**
	 * Incremented on each seed request; reset() sets it back to initialRandomNumberSeed, which
	 * initialize() takes from its current value.
	 */
	private long nextRandomNumberSeed;
	private long initialRandomNumberSeed;
	private long seed;
	private RandomNumberStreamManager randomNumberStreamManager;
	private long uniqueTokenId;
	private long nextFlowId = 1;
	private long simConditionalEventId;
	private ModelOptions modelOptions;
	private Calendar calendar;
	private Definitions globalDefinitions;
	private ModelInitializeItems initializeItems;
	private ArrayList firstList;
	private ArrayList secondList;
	private HashMap lookupMap;
	private ArrayList signalSources = new ArrayList();
	private CodeStatements modelStartingStatements;
	private CodeStatements modelStartStatements;
	private CodeStatements modelStopStatements;
	private INumberStream numberStream;
	
	private Attributes attributes;
	/**
	 * Model constructor.
	 *
	 */
	public Model() {
		this.elements = new Elements();
		this.logger = new Logger(this);

		this.tokenEventManager = new TokenEventManager(this);
		this.modelEventManager = new ModelEventManager(this);
		this.modelStatsEventManager = new ModelStatsEventManager(this);
		this.resourceEventManager = new ResourceEventManager();
		this.messageEventManager = new MessageEventManager();
		
		this.initialRandomNumberSeed = 1;
		this.nextRandomNumberSeed = 1;
		this.randomNumberStreamManager = new RandomNumberStreamManager();
		this.uniqueTokenId = 0;
		this.simConditionalEventId = 0;	
		
		firstList = new ArrayList();
		secondList = new ArrayList();
		lookupMap = new HashMap();

		this.modelOptions = new ModelOptions();
		
		// Add a resource usage tracking listener
		this.resourceEventManager.addResourceEventListener(new TaskCommon.ResourceUsageTracking());
		
		this.globalDefinitions = null;
		initializeItems = new ModelInitializeItems();
		attributes = new Attributes();
		modelStartingStatements = new CodeStatements();
		modelStartStatements = new CodeStatements();
		modelStopStatements = new CodeStatements();		
	}
			
	ArrayList getFirstList() {
		return firstList;
	}

	ArrayList getSecondList() {
		return secondList;
	}

	HashMap getLookupMap() {
		return lookupMap;
	}

	/**
	 * Returns the signal throwers (ISignalSource) the elements register while initializing; the
	 * list starts empty on each initialize().
	 */
	ArrayList getSignalSources() {
		return signalSources;
	}

	/**
	 * Returns the next seed value to be assigned to a distribution.
	 * This call is made as distributions are created so that each one will receive a unique value.
	 * Each subsequest call returns a value that is 1 greater than the previous call.  
	 *
	 * @return The seed value for the next Distribution.
	 */
	public long getNextRandomNumberSeed() {
		// The value is offset by the model seed; with seed 100 and counter 1 the calls return 101,
		// 102 and so on.
		return seed + nextRandomNumberSeed++;
	}	

	/**
	 * Returns the Globals Set of definitions for this model.
	 * <p>
	 * The definitions are looked up by the name [Globals] and created when not found.
	 * 
	 * @return The Globals Definitions instance.
	 */
	public Definitions getGlobalDefinitions() {
		if (globalDefinitions == null) {
			try {
				// Reuses an existing element named [Globals] before creating one, so only one
				// exists per model.
				globalDefinitions = (Definitions)getElements().find("[Globals]");
				if (globalDefinitions == null)
					globalDefinitions = new Definitions(this, "[Globals]");
			} catch (NameAlreadyExistException nameEx) {
				// The name lookup runs first, so a clash should not occur here; if one does it
				// surfaces as an unchecked exception.
				throw new RuntimeException(nameEx.getMessage(), nameEx);
			}
		}
		return globalDefinitions;
	}
		
	/**
	 * Returns a unique identifier for a token when created.
	 * <p>
	 * The current uniqueTokenId is returned, and then incremented so that the next call will return a different
	 * value.
	 * 
	 * @return The next Token id.
	 */
	protected long getNextUniqueTokenId() {
		// Post-increment: the first token gets id 0 after each initialize().
		return uniqueTokenId++;
	}
	
	long getNextFlowId() {
		return nextFlowId++;
	}
	
	protected long getNextSimConditionalEventId() {
		return simConditionalEventId++;
	}
	
	/**
	 * Returns the executive for the model
	 *
	 * @return the executive
	 */
	public Executive getExecutive() {
		return executive;
	}

	/**
	 * Sets the executive for the model
	 *
	 * @param executive the executive
	 */
	protected void setExecutive( Executive executive ) {
		this.executive = executive;
	}

	/**
	 * Returns the logger for the model
	 *
	 * @return the logger
	 */
	public Logger getLogger() {
		return logger;
	}

    /**
     * Returns a reference to the Model Options
     * @return The reference to the model options
     */
    public ModelOptions getModelOptions() {
		return modelOptions;
	}


	/**
	 * Same as resetStatistics: clears the statistics of the elements and global definitions.
	 */
	void clearStatistics() {
		resetStatistics();
	}

	/**
	 * Called by the executive just before initialize; runs the model starting statements.
	 */
	void preInitialize() {
		runStartingStatements();
	}

	/**
	 * Called by the executive just after initialize; runs the model start statements.
	 */
	void postInitialize() {
		runStartStatements();
	}

	/**
	 * Called by the executive when a run (other than a warm-up) stops; runs the model stop
	 * statements.
	 */
	void notifyStopped() {
		runStopStatements();
	}

	void resetStatistics() {
		getElements().resetStatistics();
		if (globalDefinitions != null)
			globalDefinitions.resetStatistics();
	}

	protected void reset() {
		// Reset some non-statistics items back to configured values.
		simConditionalEventId = 0;	
		// Rewinds the counter so distributions get the same seeds on each reset.
		nextRandomNumberSeed = initialRandomNumberSeed;
		randomNumberStreamManager.reset();
		StatementRegistry.clear();
		
		// Reset the elements by calling cascade reset
		getElements().reset();
		if (globalDefinitions != null)
			globalDefinitions.reset();
	}
	
	/**
	 * Initialize the model fully by calling cascade initialize.
	 * 
	 * @throws SimulationException
	 */
	protected void initialize() throws SimulationException {
		// The counter as it stands now becomes the base that reset() rewinds to.
		initialRandomNumberSeed = nextRandomNumberSeed;
		uniqueTokenId = 0;
		simConditionalEventId = 0;
		// Fresh lists are created instead of clearing, so lists already handed out by the getters
		// keep their old contents.
		firstList = new ArrayList();
		secondList = new ArrayList();
		lookupMap = new HashMap();
		signalSources = new ArrayList();

		StatementRegistry.clear();

		// Configure the TimeZone service.
		configureTimeZone();

		if (globalDefinitions != null)
			globalDefinitions.initialize();
		
		// Elements are initialised before the items are notified, as the items expect elements
		// ready.
		getElements().initialize();

		// Initialized after elements.
		ArrayList initList = initializeItems.getItems();
		Iterator it = initList.iterator();
		while (it.hasNext()) {
			IInitializeItem initItem = (IInitializeItem)it.next();
			initItem.initialized();
		}
		
		// Created last, so this stream takes the next seed after every distribution created while
		// initialising.
		this.numberStream = createRandomNumberStream();
	}

	/**
	 * Inform the initialize items that we are about to initialize.
	 */
	protected void initializing() {
		ArrayList initList = initializeItems.getItems();
		Iterator it = initList.iterator();
		while (it.hasNext()) {
			IInitializeItem initItem = (IInitializeItem)it.next();
			initItem.initializing();
		}
	}
	
	private void configureTimeZone() {
		// Disable TimeZones and DLS (Daylight Savings Time).
		DateTimeZone.setDefault(DateTimeZone.UTC);
		
		if (this.calendar == null)
			this.calendar = Calendar.getInstance();
	}
			
	void runStartingStatements() {
		runStatements(modelStartingStatements);		
	}
	
	void runStartStatements() {
		runStatements(modelStartStatements);
	}
	
	void runStopStatements() {
		runStatements(modelStopStatements);
	}
	
	private void runStatements(CodeStatements statements) {
		ExpressionContext context = new ExpressionContext();
		context.setModel(this);
		// Statements use the stream from the last initialize(); before any initialize() it is
		// null.
		context.setStream(numberStream);
		statements.execute(context);
	}
	
	/**
	 * Returns the model's elements.
	 *
	 * @return the elements
	 */
	@Override
	public Elements getElements() {
		return elements;
	}

	@Override
	public Model getModel() {
		return this;
	}

	@Override
	public IElementContainer getParentContainer() {
		// The model is its own parent, so walking up the parents stops here.
		return this;
	}

	/**
	 * Returns the token event manager for the model.
	 *
	 * @return the tokenEventManager
	 */
	public TokenEventManager getTokenEventManager() {
		return tokenEventManager;
	}

	public ModelEventManager getModelEventManager() {
		return modelEventManager;
	}

	/**
	 *  Return the modelstatistics manager for this model.
	 */
	public ModelStatsEventManager getModelStatsEventManager() {
		return modelStatsEventManager;
	}


	public ResourceEventManager getResourceEventManager() {
		return resourceEventManager;
	}

	public MessageEventManager getMessageEventManager() {
		return messageEventManager;
	}
			
	static Model findModel(IElementContainer container) {
		Model retVal = null;
		IElementContainer parent = container.getParentContainer();
		// Loops forever if the parent chain never reaches a Model.
		while (retVal == null) {
			if (parent instanceof Model) {
				retVal = (Model)parent;
			} else {
				parent = parent.getParentContainer();
			}
		}
		return retVal;
	}	
	
       /**
        * Returns the current time for the executive
        *
        * @return the current time which is elapsed time in simulation units
        */
    public double getCurrentTime() {
        // Without an executive the time reads as 0.0.
        double retVal = 0.0;
        if ( executive != null ) {
            retVal = executive.getCurrentTime();
        }
        return retVal;
    }
    
    /**
     * Returns the simulation time at which the statistics 
     * were last reset.
     * 
     * @return The simulation time when statistics were last reset.
     * 
     */    
        public double getResetStatisticsTime(){    	
                double retVal = 0.0;
                        if ( executive != null ) {
                                retVal = executive.getResetStatisticsTime();
                           }
                return retVal;
        }
        
	public Calendar getCalendar() {
		return calendar;
	}	
	
	public void setCalendar(Calendar value) {
		this.calendar = value;
	}
	
	public RandomNumberStreamManager getRandomNumberStreamManager() {
		return this.randomNumberStreamManager;
	}

	/**
	 * Creates a uniform number stream with the next seed.
	 *
	 * @return the new number stream
	 */
	public INumberStream createRandomNumberStream() {
		// Without an executive the stream uses replication 0 and no antithetic draws.
		long replication =  (executive != null) ? executive.getReplication() : 0;
		boolean antithetic = (executive != null) ? executive.isAntithetic() : false;

		return randomNumberStreamManager.create(getNextRandomNumberSeed(), replication, antithetic);
	}

	/**
	 * Returns the seed used to generate pseudorandom number streams.
	 *
	 * @return the seed
	 */
	public long getSeed() {
		return seed;
	}

	/**
	 * Sets the seed to use in generating pseudorandom number streams.
	 *
	 * @param seed the seed
	 */
	public void setSeed( long seed ) {
		this.seed = seed;
	}

	public ModelInitializeItems getInitializeItems() {
		return this.initializeItems;
	}

	void addInitializeItem(IInitializeItem item) {
		this.initializeItems.add(item);
	}
	
	public CodeStatements getModelStartingStatements() {
		return this.modelStartingStatements;
	}

	public CodeStatements getModelStartStatements() {
		return this.modelStartStatements;
	}	
	
	public CodeStatements getModelStopStatements() {
		return this.modelStopStatements;
	}	
	
	public Attributes getAttributes() {
		return this.attributes;
	}	
}
