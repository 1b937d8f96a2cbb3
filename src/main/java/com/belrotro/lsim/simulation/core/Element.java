package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidElementNameException;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Represents the base class for all simulation elements.
 */
public abstract class Element implements java.lang.Cloneable
{
	/**
	 * The reference to the parent container.
	 */
	private IElementContainer container;

	/**
	 * The human readable name of the element, it must be unique within the parent containers.
	 */
	private String name;

	/**
	 * Collection of attributes of this element.
	 */
	private Attributes attributes;

  /**
   * Collection of clones of this element.
   */
  private Vector clones;

  /**
   * A reference to this element definition.
   */
  private Element parent;

  /**
   * Whether this element is a definition or not.
   */
  private boolean definition;

  /**
   * The index of this element in the Elements collection.
   */
  private int index;

  /**
   * Specifies the point in time when the statistics of this element were reset.
   */
  private double resetStatisticsTime;

  /**
   * A friendly name for this element.
   */
  private String friendlyName;

  /**
   * The listener of intermediate events.
   */
  private ElementEventListener intermediateEventsListener;

  /**
   * Initializes a new instance of the <see cref="Element"/> class.
   * @param container The container of elements this element belongs to.
   * @param name The name of the element. Must be unique within the container.
   * @exception NameAlreadyExistException An element with same name exist in the same container.
   */
  protected Element(IElementContainer container, String name) throws NameAlreadyExistException
	{
		// Delegates with addToContainer set, so a subclass built this way is registered in its
		// container's Elements before its own constructor body runs.
		this(container, name, true);
	}

  /**
   * Initializes a new instance of the <see cref="Element"/> class.
   * @param container The container of elements this element belongs to.
   * @param name The name of the element. Must be unique within the container.
   * @param addToContainer Whether this element should be added to the container of element or not.
   * @exception NameAlreadyExistException An element with same name exist in the same container.
   */
  protected Element(IElementContainer container, String name, boolean addToContainer) throws NameAlreadyExistException
	{
		// Validation runs before any field is set, so a rejected name leaves no partly registered
		// element behind.
		this.validateName(name);

		// Initialise the member variables.
		this.container = container;
		this.name = name;
		this.attributes = new Attributes(); // Create a new attribute for this element.
		this.clones = new Vector();
    this.index = 0;
    // The definition flag is computed before registration and is not recomputed when the container
    // changes, except through refreshDefinition.
    this.definition = Definitions.isDefinitionElement(this);

    if (addToContainer)
    {
      // Registration can throw NameAlreadyExistException; the constructor then fails with the
      // element's fields set but the listener not yet created.
      this.container.getElements().add(this); // Register this element with the container.
    }

    // Must follow the container assignment, since the reset time is read from the container's
    // model; with no model it is 0.
    this.updateResetStatisticsTime();
    // Created last, so the listener is never handed out for an element whose registration failed.
    this.intermediateEventsListener = new IntermediateEventsListener(this);
  }

  /**
   * Creates an element without a container.
   */
  Element() { this.updateResetStatisticsTime(); }

  /**
   * Validates the element name.
   * @param name The element name to be validated.
   * @exception InvalidElementNameException The name is null or contains invalid characters.
   */
  private void validateName(String name)
  {
    // A null name would otherwise fail later in Elements.add when lower-casing it for the name
    // map.
    if (name == null)
    {
      String message = "The Element name cannot be null";
      throw new InvalidElementNameException(message);
    }

    // The dot is rejected because fully qualified names are split into path tokens, and a dot
    // inside one name would break that lookup.
    if (name.contains("."))
    {
      String message = MessageFormat.format("Invalid character used for the element name. {0}. " +
        "The \".\" (dot) character is not a valid for a L-SIM element name.", name);

      throw new InvalidElementNameException(message);
    }
  }

  /**
   * Returns the container of this element.
   * @return The container of this element.
   */
  public IElementContainer getContainer()
  {
    return this.container;
  }

  /**
   * Determines whether this element is in the specified container or not.
   * @param container The container instance to be evaluated.
   * @return True if the specified container is an ancestor of this element; otherwise, false.
   */
  private boolean isInContainer(IElementContainer container)
  {
    // last starts as null so the loop runs at least once; it stops when a container is its own
    // parent, which is taken as the root.
    IElementContainer last = null;
    IElementContainer current = this.getContainer();

    while (last != current)
    {
      last = current;
      if (current == container)
      {
        break;
      }

      // If getParentContainer returns null before a self-parented root is reached, the next pass
      // dereferences null.
      current = current.getParentContainer();
    }

    // True only when the loop broke on the match; reaching the root without a match leaves last as
    // the root.
    return last == container;
  }

  /**
   * Updates the definition flag of this element.
   */
  void refreshDefinition()
  {
    this.definition = Definitions.isDefinitionElement(this);
  }

  /**
   * Returns a value indicating whether this element is neither a definition nor a clone.
   * @return True if this element is neither a definition nor a clone; otherwise, false.
   */
  boolean isDetached() { return !definition && this.getParent() == null; }

  /**
   * Moves this element reference to the given container.
   * @param definitions The reference to the definitions container.
   * @return This element if it is already in the specified container; otherwise, null.
   * @exception NameAlreadyExistException An element with same name exist in the definitions container.
   */
  Element moveToDefinitions(final Definitions definitions) throws NameAlreadyExistException
  {
    // Obtain an element which represents this element in the specified container.
    Element result = this.isInContainer(definitions) ? this : null;

    // Only an element that is neither a definition nor a clone is moved; otherwise the result
    // stays null and nothing changes.
    if ((result == null) && this.isDetached())
    {
      // Added to the definitions first, so a name clash throws before the element leaves its old
      // container.
      definitions.getElements().add(this);

      if (this.container != null)
        this.container.getElements().remove(this);

      this.container = definitions;
      // Recomputed because the definition flag depends on which container now holds the element.
      this.refreshDefinition();
    }

    // This returns null even when the move succeeds; only an element already under the definitions
    // container is returned.
    return result;
  }

  /**
   * Records the model's current time, or 0 when there is no model, as the start of this element's
   * statistics window.
   */
  void updateResetStatisticsTime() { this.resetStatisticsTime = (this.getModel() == null) ? 0 : this.getModel().getCurrentTime(); }

  /**
   * Gets the point of time when this element reset its statistics.
   * @return The point of time when this element reset its statistics.
   */
  public double getResetStatisticsTime() { return this.resetStatisticsTime; }

  /**
  * Returns a reference to the container which represents the process this element belongs.
  */
  public Process getProcess()
  {
  Process result = null;
  try
  {
  // A container that is not a Process makes the cast fail and null is returned. A null container
  // casts without error and also gives null.
  result = (Process)this.getContainer();
  }
  catch (ClassCastException ex)
  {
    // If the cast fails then result will remain null.
  }

  return result;
  }

  /**
   * Returns the name of the element.
   * @return The name of the element.
   */
  public String getName()
	{
		return this.name;
	}

  /**
   * Return a friendly name for this element.
   * @return A friendly name for this element.
   */
  public String getFriendlyName() { return this.friendlyName; }

  /**
   * Return a loggable name for this element.
   * @return A loggable name for this element.
   */
  public String getLoggableName()
  {
    return ElementNaming.getLoggableName(this);
  }

  /**
   * Defines a friendly name for this element.
   * @param name A friendly name for this element.
   */
  public void setFriendlyName(String name)
  {
    this.friendlyName = name;
  }

  /**
   * Returns the BPMN element type name.
   * @return The BPMN element type name.
   */
  public abstract String getBpmnTypeName();

  /**
   * Defines a reference to this element definition.
   * @param element A reference to this element definition.
   */
  void setParent(Element element)
  {
    this.parent = element;
  }

  /**
   * Returns the fully qualified name of this element.
   * The fully qualified name is composed of the path of the element.
   * @return The fully qualified name of this element.
   */
  public String getFullyQualifiedName()
  {
    return ElementNaming.getFullyQualifiedName(this);
  }

  /**
   * Returns a reference to the model where this element is part of.
   * @return A reference to the model where this element is part of.
   */
  public Model getModel()
  {
    Model model = null;
    if (this.container != null)
      model = this.container.getModel();

    return model;
  }

  /**
   * Returns the collection of attributes of this element.
   */
  public Attributes getAttributes() { return this.attributes; }

  /**
   * Sets the reference to the attributes of this element.
   */
  protected void setAttributes(Attributes value)
  {
    this.attributes = value;
  }

  /**
   * Returns a value indicating whether this element is a definition or not.
   * @return A value indicating whether this element is a definition or not.
   */
  protected boolean isDefinition()
  {
    return definition;
  }

  protected abstract void initialize() throws SimulationException;

  protected abstract void reset();

  /**
   * Resets the statistics of this element.
   */
  public void resetStatistics()
  {
    this.updateResetStatisticsTime();
  }

  /**
   * Returns a new object that is a copy of this instance.
   * @return A new object that is a copy of this instance.
   */
  protected Object clone(IElementContainer container, String name) throws java.lang.CloneNotSupportedException
  {
    // super.clone is shallow, so every mutable field that must not be shared is reassigned below.
    Element result = (Element)super.clone();
    result.container = container;
    result.name = name;
    // The clone points back to this element as its definition; isDetached is then false for the
    // clone.
    result.parent = this;

    // Clone the attributes.
    result.attributes = (Attributes)this.attributes.clone();

    // Reset the clones collection.
    result.clones = new Vector();
    // Computed after the new container is set, because the result depends on the container.
    result.definition = Definitions.isDefinitionElement(result);

    // Register the clone with its container.
    try
    {
      // Registration precedes adding to the clones list, so a name clash leaves no entry in the
      // clones collection.
      result.container.getElements().add(result);
    }
    catch (NameAlreadyExistException ex)
    {
      throw new CloneNotSupportedException(ex.getMessage());
    }

    // Clones are tracked so that definitions can aggregate statistics across their clones.
    this.getClones().add(result);

    // Initialize the link to the intermediate events listener.
    result.intermediateEventsListener = new IntermediateEventsListener(result);

    // Initialize the reset statistics time.
    result.updateResetStatisticsTime();
    return result;
  }

  /**
   * Returns a collection of all the clones of this element.
   * @return A collection of all the clones of this element.
   */
  protected Vector getClones()
  {
    return this.clones;
  }

  /**
   * Returns the reference to the parent element.
   * @return The reference to the parent element.
   */
  public Element getParent() { return this.parent; }

  /**
   * Returns a value indicating whether this element is a clone or not.
   * @return True if this element is a clone, otherwise, false.
   */
  public boolean hasParent() { return this.parent != null; }

  /**
   * Returns a resource bundle reference for this element.
   * @return A resource bundle reference for this element.
   */
  protected ResourceBundle getRB()
  {
    return ResourceBundle.getBundle("com.belrotro.lsim.simulation.locale.CoreResource"); // NOTRANS
  }

  /**
   * Retrieves the first bound event which is of the specified type.
   * @param type The type of event to return.
   * @return The first bound event which is of the specified type.
   */
  AttachedEventList getEventOfType(Class type)
  {
    final AttachedEventList boundEvent = this.getBoundEvent();
    // Returns null when there is no bound event, because isInstance(null) is false.
    return type.isInstance(boundEvent) ? boundEvent : null;
  }

  /**
   * Same as getEventOfType: the first bound event if it is of the specified type, otherwise null.
   */
  AttachedEventList getByType(Class type) { return this.getEventOfType(type); }

  /**
   * Returns the first bound event.
   * @return The first bound event.
   */
  AttachedEventList getBoundEvent()
  {
    // The base element has no bound event; subclasses that carry one override this.
    return null;
  }

  /**
   * Returns the intermediate events listener.
   */
  ElementEventListener getIntermediateEventsListener() { return this.intermediateEventsListener; }

  /**
   * Defines the intermediate events listener.
   */
  void setIntermediateEventsListener(ElementEventListener value) { this.intermediateEventsListener = value; }

  /**
   * Forwards the specified token to the model statistics event manager.
   * @param token The reference to the token to be verified.
   * @return The result of the statistics event manager; false if there is no manager.
   */
  boolean notifyStatsEvent(Token token)
  {
    boolean result = false;
    ModelStatsEventManager manager = null;

    Model model = this.getModel();
    manager = model != null ? model.getModelStatsEventManager() : null;

    if (manager != null)
    {
      result = manager.notifyStatsEvent(this, token);
    }

    return result;
  }

  /**
   * Notifies a StatsChanged event for this element with the specified arguments.
   * @param token The token which has changed its state or has changed the state of its assets.
   * @param isSuspension Whether the controlled element was suspended or not.
   */
  void raiseStatsChanged(Token token, boolean isSuspension)
  {
    ModelStatsEventManager manager = null;

    Model model = this.getModel();
    manager = model != null ? model.getModelStatsEventManager() : null;

    if (manager != null)
    {
      manager.onStatsChanged(this, token, isSuspension);
    }
  }

  /**
   * Notifies a StatsChanged event for this element with the specified token.
   * @param token The reference to the token whose state or resource control state has change.
   */
  void raiseStatsUnchanged(Token token)
  {
    this.raiseStatsChanged(token, false);
  }

  Token cloneToken(EventTrigger trigger, MessageDelivery delivery)
  {
    return this.cloneToken(trigger, this.findToken(delivery));
  }

  Token cloneToken(EventTrigger trigger, ExecutionContext context)
  {
    return this.cloneToken(trigger, this.findToken(context));
  }

  /**
   * Creates a clone copy of the given token.
   * @param trigger The trigger to use as reference for the token cloning.
   * @param token The reference to the token to be cloned.
   * @return A clone copy of the given token, or null if no token was given.
   */
  Token cloneToken(ActivitySource trigger, Token token)
  {
    Token result = null;
    try
    {
      // A null token yields null rather than an exception.
      result = token != null ? (Token)token.clone() : null;
    }
    catch (CloneNotSupportedException ex)
    {
      // Clone failure is rethrown unchecked so callers need not declare
      // CloneNotSupportedException.
      throw new RuntimeException(ex.getMessage(), ex);
    }

    return result;
  }

  /**
   * Called whenever a token input of this element was interrupted by an external cause.
   * By default, this method ensures that any event attached to this element is also interrupted.
   * Override this method to provide a behavior that differs from the default behavior.
   * @param token The token which input was interrupted.
   */
  protected void onInterrupt(Token token)
  {
    // Only a bound event of the IntermediateEvents type is stopped; any other bound event is left
    // running.
    IntermediateEvents evt = (IntermediateEvents)this.getEventOfType(IntermediateEvents.class);
    if (evt != null) evt.stopToken(token);
  }

  protected Token onMessage(EventTrigger trigger, Token token)
  {
    return this.onMessage((ActivitySource)trigger, token);
  }

  /**
   * Handles the events raised by an activity source; the EventTrigger handlers above lead here.
   * By default each interrupts the token and returns it, so it continues through the event.
   */
  protected Token onMessage(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onSignal(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onTimer(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onRule(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onError(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onEscalation(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onCancel(ActivitySource source, Token token) { this.onInterrupt(token); return token; }
  protected Token onCompensation(ActivitySource source, Token token) { this.onInterrupt(token); return token; }

  /**
   * Handles a message for the token bound to the snapshot; null when there is none.
   */
  protected Token onMessage(ActivitySource source, FlowSnapshot snapshot)
  {
    Token token = this.findToken(snapshot);
    return token != null ? this.onMessage(source, token) : null;
  }

  protected Token onSignal(ActivitySource source, ExecutionContext context)
  {
    // Returns null by default; subclasses that react to signal contexts override this.
    return null;
  }

  protected Token onMessage(EventTrigger trigger, MessageDelivery delivery)
  {
    // Returns null by default; subclasses that accept message deliveries override this.
    return null;
  }

  protected Token onSignal(EventTrigger trigger, Token token)
  {
    return this.onSignal((ActivitySource)trigger, token);
  }

  protected Token onSignal(EventTrigger trigger, ExecutionContext context)
  {
    // Returns null by default; subclasses that react to signal contexts override this.
    return null;
  }

  protected Token onTimer(EventTrigger trigger, Token token)
  {
    return this.onTimer((ActivitySource)trigger, token);
  }

  protected Token onRule(EventTrigger trigger, Token token)
  {
    return this.onRule((ActivitySource)trigger, token);
  }

  protected void onTerminate(EndEventTerminate trigger, Token token) throws InvalidSequenceFlowException
  {
    this.onInterrupt(token);
  }

  protected Token onError(EventTrigger trigger, Token token)
  {
    return this.onError((ActivitySource)trigger, token);
  }

  /**
   * Handles the escalation event.
   * This method interrupts the specified token.
   * @param trigger The reference to the trigger which cause the event to occur.
   * @param token The token to be notified.
   * @return The reference to the token which was adjusted.
   */
  protected Token onEscalation(EventTrigger trigger, Token token)
  {
    return this.onEscalation((ActivitySource)trigger, token);
  }

  /**
   * Handles the cancel event.
   * This method interrupts the specified token.
   * @param trigger The reference to the trigger which cause the event to occur.
   * @param token The token to be notified.
   * @return The reference to the token which was adjusted.
   */
  protected Token onCancel(EventTrigger trigger, Token token)
  {
    return this.onCancel((ActivitySource)trigger, token);
  }

  /**
   * Returns the index of this element in the elements collection.
   * @return The index of this element in the elements collection.
   */
  int getIndex() { return index; }

  /**
   * Updates the index of this element.
   * @param newValue The position of this element in the collection.
   */
  void setIndex(int newValue) { this.index = newValue; }

  /**
   * Provides the logic to search for a token relevant for message processing.
   * @param delivery The delivery related to current message.
   * @param autoCommit Whether to automatically commit the message received to the receiving element.
   * @return The reference to the token which is expecting the specified message; otherwise, null.
   */
  Token findToken(MessageDelivery delivery, boolean autoCommit) { return null; }

  /**
   * Provides the logic to search for a token relevant for message processing.
   * @param delivery The delivery related to current message.
   * @return The reference to the token which is expecting the specified message; otherwise, null.
   */
  Token findToken(MessageDelivery delivery) { return this.findToken(delivery, false); }

  /**
   * Provides the logic to search for a token relevant for signal processing.
   * @param context The current execution context.
   * @return The reference to the token which is expecting the specified signal; otherwise, null.
   */
  Token findToken(ExecutionContext context) { return null; }

  /**
   * Provides the logic to search for the token bound to a message snapshot.
   * @param snapshot The snapshot of the message.
   * @param onlyWaiting Whether only tokens waiting for a message qualify.
   * @return The reference to the token bound to the snapshot; otherwise, null.
   */
  Token findToken(FlowSnapshot snapshot, boolean onlyWaiting) { return null; }

  /** Returns the token bound to the snapshot, waiting or not; otherwise, null. */
  Token findToken(FlowSnapshot snapshot) { return this.findToken(snapshot, false); }

  /** Same as findToken(FlowSnapshot). */
  Token findTokenBySnapshot(FlowSnapshot snapshot) { return this.findToken(snapshot); }

  /** Same as findToken(ExecutionContext). */
  Token findTokenByContext(ExecutionContext context) { return this.findToken(context); }

  /**
   * Routes every listener callback back to the owning element's protected handlers, so overriding
   * an on* method changes event handling.
   */
  private static class IntermediateEventsListener implements ElementEventListener
  {
    private Element element;

    /**
     * Initializes a new instance of the <see cref="IntermediateEventsListener"/> class.
     * @param element The reference to the element who is the owner of this listener.
     */
    IntermediateEventsListener(Element element)
    {
      this.element = element;
    }

    @Override
    public Token handleCancel(EventTrigger trigger, Token token) { return this.element.onCancel(trigger, token); }
    @Override
    public Token handleError(EventTrigger trigger, Token token) { return this.element.onError(trigger, token); }
    @Override
    public Token handleEscalation(EventTrigger trigger, Token token) { return this.element.onEscalation(trigger, token); }
    @Override
    public Token handleMessage(EventTrigger trigger, Token token) { return this.element.onMessage(trigger, token); }
    @Override
    public Token handleMessageDelivery(EventTrigger trigger, MessageDelivery delivery) { return this.element.onMessage(trigger, delivery); }
    @Override
    public Token handleSignal(EventTrigger trigger, Token token) { return this.element.onSignal(trigger, token); }
    @Override
    public Token handleSignalContext(EventTrigger trigger, ExecutionContext context) { return this.element.onSignal(trigger, context); }
    @Override
    public Token handleRule(EventTrigger trigger, Token token) { return this.element.onRule(trigger, token); }
    @Override
    public void handleTerminate(EndEventTerminate trigger, Token token) throws InvalidSequenceFlowException { this.element.onTerminate(trigger, token); }
    @Override
    public Token handleTimer(EventTrigger trigger, Token token) { return this.element.onTimer(trigger, token); }

    @Override
    public Token cloneToken(EventTrigger trigger, Token token) { return this.element.cloneToken(trigger, token); }
    @Override
    public Token cloneTokenForDelivery(EventTrigger trigger, MessageDelivery delivery) { return this.element.cloneToken(trigger, delivery); }
    @Override
    public Token cloneTokenForContext(EventTrigger trigger, ExecutionContext context) { return this.element.cloneToken(trigger, context); }

    // Event triggers go through the handlers above, so overrides of either the EventTrigger or
    // the ActivitySource handlers of the element are reached.
    @Override
    public Token onCancelEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleCancel((EventTrigger)source, token) : this.element.onCancel(source, token); }
    @Override
    public Token onErrorEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleError((EventTrigger)source, token) : this.element.onError(source, token); }
    @Override
    public Token onEscalationEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleEscalation((EventTrigger)source, token) : this.element.onEscalation(source, token); }
    @Override
    public Token onMessageEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleMessage((EventTrigger)source, token) : this.element.onMessage(source, token); }
    @Override
    public Token onSnapshotMessageEvent(ActivitySource source, FlowSnapshot snapshot) { return this.element.onMessage(source, snapshot); }
    @Override
    public Token onSignalEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleSignal((EventTrigger)source, token) : this.element.onSignal(source, token); }
    @Override
    public Token onContextSignalEvent(ActivitySource source, ExecutionContext context) { return source instanceof EventTrigger ? this.handleSignalContext((EventTrigger)source, context) : this.element.onSignal(source, context); }
    @Override
    public Token onRuleEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleRule((EventTrigger)source, token) : this.element.onRule(source, token); }
    @Override
    public void onTerminateEvent(EndEventTerminate source, Token token) throws InvalidSequenceFlowException { this.element.onTerminate(source, token); }
    @Override
    public Token onTimerEvent(ActivitySource source, Token token) { return source instanceof EventTrigger ? this.handleTimer((EventTrigger)source, token) : this.element.onTimer(source, token); }
    @Override
    public Token onCompensationEvent(ActivitySource source, Token token) { return this.element.onCompensation(source, token); }
    @Override
    public Token onSnapshotCompensationEvent(ActivitySource source, FlowSnapshot snapshot)
    {
      Token token = this.element.findTokenBySnapshot(snapshot);
      return token != null ? this.element.onCompensation(source, token) : null;
    }
    @Override
    public Token onContextCompensationEvent(ActivitySource source, ExecutionContext context)
    {
      Token token = this.element.findTokenByContext(context);
      return token != null ? this.element.onCompensation(source, token) : null;
    }

    /** Interrupts the token, which then continues through the event. */
    @Override
    public Token onTerminate(ActivitySource source, Token token) { this.element.onInterrupt(token); return token; }
    @Override
    public Token passThroughFlowSnapshot(ActivitySource source, FlowSnapshot snapshot) { return this.element.findTokenBySnapshot(snapshot); }
    @Override
    public Token passThroughCatch(ActivitySource source, ExecutionContext context) { return this.element.findTokenByContext(context); }
  }
}
