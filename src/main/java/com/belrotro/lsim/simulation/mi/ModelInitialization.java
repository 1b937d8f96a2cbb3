package com.belrotro.lsim.simulation.mi;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ExecutiveProxy;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Process;
import com.belrotro.lsim.simulation.core.ProcessInputProxy;
import com.belrotro.lsim.simulation.core.ResourceReferenceExpression;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.SymbolProxy;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.core.TokenProxy;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.core.TokenTypeProxy;
import com.belrotro.lsim.simulation.exceptions.InvalidElementNameException;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.serialization.common.ReaderUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Class for the initialization of a model.
 *  
 */
public class ModelInitialization {
	
	private Model model;
	private String initFileName;
	private HashMap elementInitializers;
	private HashMap elementLocations;
	private ArrayList taskTokenPairs;
	private CodeISO8601DateTimeExpression startTimeExpression;
	/**
	 * Constructor.
	 * 
	 * @param model the model to initialize 
	 * @param fileName the location of the initialization file
	 */
	public ModelInitialization(Model model, String fileName, 
		CodeISO8601DateTimeExpression startTime) {
		this.model = model;
		this.initFileName = fileName;
		this.startTimeExpression = startTime;
		elementInitializers = new HashMap();
		elementLocations = new HashMap();
		taskTokenPairs = new ArrayList();
	}
	
	/**
	 * Initialize a model.  Read the initialization file specified and create
	 * initialization points for the model.
	 * 
	 */
	public void initialize() throws SimulationException, ScriptCompileException, FileNotFoundException {
		// The executive is initialized before tokens are created so that the tokens and
		// conditional events added below land in a fresh state.
		model.getExecutive().initialize();
		
		readInitializationFile();
		
		// Initializers must replace task times before tokens reach their tasks, otherwise tasks
		// would run with their unmodified durations.
		attachInitializers();
		
		processAllLocations();

		// Runs after every resource-bound token has been placed, so tokens without a resource
		// enter their tasks last.
		addTokensToFlows();
	}
	
	private void processAllLocations() throws SimulationException {
		initializeLocations(elementLocations);
	}

	private void addTokensToFlows() throws InvalidSequenceFlowException {
		// Queue up a tokens for every Task that is not using a Resource rule.
		// Every Task post the InitializationReader should be set to start at the beginning of the sequence.
		// Avoid using the Resource Initialization to allow conditionals within the Tasks to dictate start points
		// and decision point.  You can't resolve a conditional related to where you end up after the first Task unless
		// you run it.
		
		for (Iterator i = taskTokenPairs.iterator(); i.hasNext(); ) {
			TaskTokenPair entry = (TaskTokenPair)i.next();
			Symbol task = entry.getTask();
			Token token = entry.getToken();
			
			SequenceFlows flows = task.getIncomingSequenceFlows();
							
			// Tasks without incoming flows cannot take a token, so their token is dropped.
			if (flows.size() > 0)
				SymbolProxy.addToken(token,  flows.elementAt(0));
		}
	}
	
	/**
	 * Tokens are built per identifier. Elements listed under the same identifier share a cache of
	 * process tokens, so their enclosing process tokens are created only once.
	 */
	private void initializeLocations(HashMap locations) throws SimulationException {
		for (Iterator i = locations.keySet().iterator(); i.hasNext();) {
			String id = (String) i.next();
			ArrayList elements = ((ElementLocationsWithResourceInfo)locations.get(id)).getLocations();

			// There may be multiple elements per token.
			// Iterate through them and use the ElementInitializer.getAttributesFor(id) to get the arraylist
			// and then run through the arraylist to attach the attributes.
			HashMap processTokenCache = new HashMap();
			for (Iterator e = elements.iterator(); e.hasNext(); ) {
				Element element = (Element) e.next();
				Token ourToken = null;
				try {
					ourToken = createElementToken(element, processTokenCache);
				} catch (CloneNotSupportedException ex) {
					// Wrapped unchecked, so a failed clone aborts initialization instead of being
					// reported as a model error.
					throw new RuntimeException(ex.getMessage(), ex);
				}
				addTokenIdentifier(ourToken, id);
				applyElementAttributes(element, ourToken, id);

				SequenceFlows flows = ((Symbol)element).getIncomingSequenceFlows();
				if (flows.size() > 0) {
					Task task = (Task) element;
					if (task != null) {
						// Only the resource name from the first event recorded for this identifier
						// is used, as set in addElementLocation.
						if (hasResourceName(task, id)) {
							String resourceName = ((ElementLocationsWithResourceInfo)elementLocations.get(id)).getResourceName();
							ResourceReferenceExpression resourceExpression = new ResourceReferenceExpression(resourceName, 1);
							// This overwrites the task's resource rule with a reference to one
							// unit of the named resource. restore() puts the saved original back.
							task.getResourceRule().setResourceExpression(resourceExpression);

							SymbolProxy.addToken(ourToken, flows.elementAt(0));
							
							// Process the current set of Conditional Events so that the current model's Token and
							// Resource allocation state can be respected.
							ExecutiveProxy.processConditionalEventSet(model.getExecutive());
						} else {
							// Deferred to addTokensToFlows so that these tokens start after every
							// resource-bound token is in place.
							taskTokenPairs.add(new TaskTokenPair(task, ourToken));
						}
					}
				}
				
			}
		}
	}
	
	private void applyElementAttributes(Element element, Token ourToken, String id) {
		ElementInitializer ei = (ElementInitializer)elementInitializers.get(element);
		if (ei != null) {
			ArrayList attributes = ei.getAttributesFor(id);
				
			if (attributes != null) {
				if (attributes.size() > 0) {
					for (Iterator f = attributes.iterator(); f.hasNext(); ) {
						Attribute attribute = (Attribute)f.next();
						Attribute copy = 
							Attribute.create(model, attribute.getName(), attribute.getType());
						copy.setValue(attribute.getValue());
						
						// The token gets a copy of the attribute from the initialization file.
						ourToken.getAttributes().add(copy);
					}
				}

			}
		}
	}
	
	private boolean hasResourceName(Task task, String id) {
		boolean result = false;
		// An empty resource name means the event listed no resources.
		if (((ElementLocationsWithResourceInfo)elementLocations.get(id)).getResourceName().length() != 0) {
			result = true;
		}
		return result;
	}

	private void addTokenIdentifier(Token token, String tokenIdentifier) {
		// Create an attribute and add the attribute
		Attribute attribute = Attribute.create(model, "MI.TokenIdentifier", 2);
		
		attribute.setValue(tokenIdentifier);
		
		token.getAttributes().add(attribute);
	}
	
	/**
	 * Builds the chain of nested process tokens from the nearest cached ancestor down to the
	 * element's own process, and caches each level it creates. A cache hit returns a clone of that
	 * cached token instead of the cached token itself.
	 */
	private Token createElementToken(Element element, Map cachedProcessTokens) throws InvalidSequenceFlowException, CloneNotSupportedException {
		Token result = null;
		Token mostSpecificToken = null;
		
		Stack neededTokenStack = new Stack();
		
		// find deepest process among existing tokens of interest.
		// would need to descend to this level filling out as needed.
		// The required process tokens necessary to reach the element's token are tracked within cache.
		Process parent = element.getProcess();
		mostSpecificToken = (Token) cachedProcessTokens.get(parent);
		
		// Stops at the process directly under the Model, which becomes the root when no token is
		// cached.
		while(mostSpecificToken == null && !(parent.getParentContainer() instanceof Model)) {
			neededTokenStack.push(parent);
			parent = (Process) parent.getParentContainer();
			mostSpecificToken = (Token)cachedProcessTokens.get(parent);
		}
		
		if (mostSpecificToken == null) {
			// A missing root token is made from the first TokenType in the top-level process.
			Token type = TokenTypeProxy.createNewToken(findTokenType(parent), null);
			result = ProcessInputProxy.createProcessToken(((Process)parent).getProcessInput(), type);

			cachedProcessTokens.put(parent, result);
		} else {
			result = (Token) TokenProxy.clone(mostSpecificToken);
		}
		
		//now fill in the rest of the tokens.
		while(neededTokenStack.size() > 0) {
			Process proc = (Process) neededTokenStack.pop();
			result = ProcessInputProxy.createProcessToken(proc.getProcessInput(), result);
			cachedProcessTokens.put(proc, result);
		}
		
		return result;
	}
	
	private TokenType findTokenType(Process parent) {
		ArrayList elements = null;
		TokenType result = null;
		
		elements = parent.getElements().filterFor(TokenType.class);
		if(elements.size() > 0) {
			result = (TokenType) elements.get(0);
		} else {
			result = null;
			// Thrown unchecked, because no token can be generated without a token type.
			throw new ModelInitializationException("A token generator could not be found in the top level process to generate tokens for model initialization. Process: " + parent.getName());
		}
		
		return result;
	}

	private void readInitializationFile() throws FileNotFoundException {
		InitializationReaderFactory factory = new InitializationReaderFactory();
		InitializationReader reader = null;
		try {
			reader = factory.createReader(model, initFileName);
		
			InitializationEvent read = reader.read();
			while (read != null) {
				Element e = ReaderUtils.getElement(model.getElements(), read.getElementRef());
				// An unknown element name stops reading the whole file; it is reported as a model
				// error, and the events read so far are kept.
				if (e == null) {
					throw new InvalidElementNameException(read.getElementRef());
				} else {
					ElementInitializer ei = 
						(ElementInitializer) elementInitializers.get(e); 
					if (ei == null) {
						// There is one initializer per element. All events for that element share
						// it and its task-time expression.
						ei = new DefaultElementInitializer(this.startTimeExpression);
						elementInitializers.put(e, ei);
					}
					
					ei.addEvent(read);

					String resourceName = "";
					if (read.getResources().size() > 0) {
						// Only the first resource of an event is used.
						resourceName = (String) read.getResources().get(0);
					}
					addElementLocation(e, read.getTokenIdentifier(), resourceName);					
				}
				read = reader.read();
			}
			
		} catch (InvalidElementNameException e) {
			String msgTemplate = "An element specified in the initialization file cannot be located in the model. Element name: \"{0}\".";
	
			String msg =
				java.text.MessageFormat.format(
					msgTemplate,
					new Object[] { e.getMessage()});

			model.getModelEventManager().onModelError(model, 1, 20, msg);

		} catch (ModelInitializationException e) {
		
			model.getModelEventManager().onModelError(
				model,
				1,
				39,
				"Model Initialization Event File: " + e.getMessage());
				
		} finally {
			// The reader is closed on every path, including the error paths.
			if (reader != null)
				reader.close();
		}
	}
	
	private void addElementLocation(Element e, String id, String resourceName) {
		ElementLocationsWithResourceInfo locations = (ElementLocationsWithResourceInfo)elementLocations.get(id);
		// The resource name is fixed by the first event seen for an identifier; later events with
		// a different resource are ignored.
		if (locations == null)
			locations = new ElementLocationsWithResourceInfo(resourceName);
		locations.addLocation(e);
		this.elementLocations.put(id, locations);
	}

	private void attachInitializers() throws ScriptCompileException, SimulationException {
		for (Iterator i = elementInitializers.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Element e = (Element) entry.getKey();
			ElementInitializer ei = (ElementInitializer) entry.getValue();
			ei.attach(e);
		}
	}

	/**
	 * Puts back the task times and resource rules that attach replaced, then clears the statistics
	 * gathered during the warm-up.
	 */
	public void restore() throws ScriptCompileException, SimulationException {
		for (Iterator i = elementInitializers.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Element e = (Element) entry.getKey();
			ElementInitializer ei = (ElementInitializer) entry.getValue();
			ei.restore(e);
		}
		
		model.getExecutive().resetStatistics();
	}
	
	private class TaskTokenPair {
		Task task;
		Token token;
		
		TaskTokenPair(Task task, Token token) {
			this.task = task;
			this.token = token;
		}
		
		Task getTask() {
			return this.task;
		}
		
		Token getToken() {
			return this.token;
		}
	}
}
