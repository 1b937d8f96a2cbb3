package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.HashMap;

public class EndEventSignal extends EndEvent
{
  /** The infrastructure used to communicate signal events. */
  private SignalThrowHandler signalThrowHandler;

  /** The name of the thrown signal. */
  private String signalName;
  /** The total number of signals emitted by this event. */
  private long signalCount;

  private RuntimeInstance runtimeInstance = null;

  public EndEventSignal(final IElementContainer container, String name) throws NameAlreadyExistException
  {
    super(container, name);
  }

  @Override
  public String getBpmnTypeName()
  {
    return "endEvent:signalEventDefinition";
  }

  @Override
  protected void initialize() throws SimulationException
  {
    super.initialize();

    // Registers a new proxy with the model's signal sources on each initialize.
    this.getModel().getSignalSources().add(new SignalThrowerProxy());
    // Cleared so that the handler is rebuilt lazily after initialization.
    this.signalThrowHandler = null;
  }

  SignalThrowHandler getSignalThrowHandler()
  {
    if (this.signalThrowHandler == null)
    {
      this.signalThrowHandler = new SignalThrowHandler(new SignalThrowerProxy());
    }

    return this.signalThrowHandler;
  }

  RuntimeInstance getRuntimeInstance()
  {
    RuntimeInstance result = null;
    if (this.runtimeInstance == null)
    {
      this.runtimeInstance = new RuntimeInstance(this);
      result = this.runtimeInstance;
    }
    else
    {
      result = this.runtimeInstance;
    }

    return result;
  }

  /** Returns the name of the thrown signal. */
  public String getSignalName() { return this.signalName; }

  /** Defines the name of the thrown signal. */
  public void setSignalName(String value) { this.signalName = value; }

  /**
   * Returns the number of signals triggered by this event.
   * @return The number of signals triggered by this event.
   */
  public long getNumberOfSignalsTriggered()
  {
    long result = 0;
    // A definition reports the sum over its clones; a clone reports its own count.
    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); i++)
      {
        EndEventSignal evt = (EndEventSignal)this.getClones().elementAt(i);
        result += evt.getNumberOfSignalsTriggered();
      }
    }
    else
    {
      result = this.signalCount;
    }

    return result;
  }

  /**
   * Defines how many times this event triggered a signal.
   * @param count The number of times the signal was triggered.
   */
  private void setSignalCount(long count) { this.signalCount = count; }

  /**
   * Increments the count of how many times this event triggered a signal.
   */
  private void incrementSignalCount() { this.setSignalCount(this.getNumberOfSignalsTriggered() + 1); }

  @Override
  protected void addToken(final Token input) throws InvalidSequenceFlowException
  {
    // Checked before the token is placed here, so a token past the limit is handled before arrival
    // is counted.
    this.checkForMaxTokenFeedback(input);

    input.setLocation(this);
    this.notifyOnTokenArrived(input);

    this.getRuntimeInstance().scheduleToken(input);
  }

  /** Triggers this event for the specified token. */
  private void throwSignal(final Token token) throws InvalidSequenceFlowException
  {
    this.incrementSignalCount();
    this.getSignalThrowHandler().throwSignal(token);
  }

  /**
   * Resets the state of this element.
   */
  @Override
  protected void reset()
  {
    super.reset();
    // Runs after super.reset; the signal count is reset to 0 here.
    resetStatistics();

    // Dropped so pending entities from the previous run are not tracked; a new instance is created
    // on demand.
    this.runtimeInstance = null;
    this.signalThrowHandler = null;
  }

  /** @see Element#onInterrupt(Token) */
  @Override
  protected void onInterrupt(final Token token)
  {
    super.onInterrupt(token);

    this.notifyOnTokenLeave(token);
    // The token's pending completion is descheduled so it is not reactivated after the
    // interruption.
    this.getRuntimeInstance().cancelToken(token);
  }

  @Override
  public void resetStatistics()
  {
    super.resetStatistics();
    this.setSignalCount(0);
  }

  @Override
  protected Object clone(final IElementContainer container, String name) throws java.lang.CloneNotSupportedException
  {
    // An existing element with this name in the target container is reused instead of being cloned
    // again.
    EndEventSignal result = (EndEventSignal)container.getElements().find(name);

    if (result == null)
    {
      result = (EndEventSignal)super.clone(container, name);
      result.signalThrowHandler = null;
      result.signalName = this.signalName;
      result.setSignalCount(0);
    }

    // Ensure the runtime instance is not copied
    result.runtimeInstance = null;

    return result;
  }

  private class SignalThrowerProxy implements ISignalSource
  {
    private EndEventSignal getEndEvent() { return EndEventSignal.this; }

    /** @see ISignalSource#getSymbol() */
    @Override
    public Symbol getSymbol() { return this.getEndEvent(); }

    /** @see ISignalSource#getSignalName() */
    @Override
    public String getSignalName() { return this.getEndEvent().getSignalName(); }
  }

  private static class RuntimeInstance
  {
    private EndEventSignal endEvent;
    private HashMap entitiesByToken;

    /**
     * Initializes a new instance of the {@link RuntimeInstance} class.
     * @param element
     *          A reference to the element who created this instance.
     */
    RuntimeInstance(final EndEventSignal element)
    {
      this.endEvent = element;
      this.entitiesByToken = new HashMap();
    }

    void scheduleToken(final Token token) throws InvalidSequenceFlowException
    {
      new Entity(this.endEvent.getModel())
      {
        {
          // The entity is recorded before scheduling so that cancelToken can find it.
          entitiesByToken.put(token, this);
          this.schedule(0, endEvent, "scheduleTokenCompletion"); // NOTRANS

          // The signal is thrown now; the token is reactivated only when the zero-delay entity
          // activates.
          endEvent.throwSignal(token);
        }

        @Override
        protected void activate() throws InvalidSequenceFlowException
        {
          // Signal was thrown. Stop tracking this token and continue.
          entitiesByToken.remove(token);
          endEvent.reactivateToken(token);
        }
      };
    }

    void cancelToken(final Token token)
    {
      Entity entity = (Entity)entitiesByToken.get(token);
      if (entity != null)
      {
        entity.deschedule();
      }

      // Removing an absent token does nothing, so a second cancel is harmless.
      entitiesByToken.remove(token);
    }
  }
}
