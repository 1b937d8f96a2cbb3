package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

public class EndEventCompensation extends EndEvent
{
  /// Provides the logic to allow this token to continue only when other tokens were compensated.
  private CompensationHandler compensationHandler;

  /**
   * Initializes a new instance of the <see cref="EndEventCompensation"/> class.
   * @param container The container of elements this element belongs to.
   * @param name The name of the element. Must be unique within the container.
   */
  public EndEventCompensation(final IElementContainer container, String name) throws NameAlreadyExistException
  {
    super(container, name);
    this.compensationHandler = new CompensationHandler(this);
  }

  @Override
  public String getBpmnTypeName()
  {
    return "endEvent:compensateEventDefinition";
  }

  @Override
  protected void reactivateToken(final Token input) throws InvalidSequenceFlowException
  {
    // State 6 marks a token parked in addToken to wait for compensation; only such tokens are
    // resumed here.
    if ((input.getState() == 6) && compensationHandler.isCompensationRequired2())
    {
      // Signal completion of the compensation.
      compensationHandler.signalCompensationDone(input);

      // Ensure the compensation was consumed by this token.
      if (compensationHandler.consumeCompensation(input))
      {
        this.notifyOnTokenLeave(input);
        this.finaliseToken(input);
      }
    }
  }

  @Override
  protected void addToken(final Token input) throws InvalidSequenceFlowException
  {
    input.setLocation(this);
    this.notifyOnTokenArrived(input);

    // Register the compensation for this token.
    compensationHandler.registerCompensation(input);

    // Without waiting the token leaves at once; it is registered for compensation in either case.
    if (compensationHandler.isCompensationRequired2())
    {
      // Make the token wait for the compensation to complete.
      input.setState(6);
    }
    else
    {
      this.notifyOnTokenLeave(input);
      this.finaliseToken(input);
    }
  }

  @Override
  protected void initialize() throws SimulationException
  {
    super.initialize();

    compensationHandler.resolveTarget();
  }

  /**
   * Returns the name of the activity to compensate.
   */
  public String getActivityNameToCompensate() { return compensationHandler.getCompensationName(); }

  /**
   * Defines the name of the activity to compensate.
   */
  public void setActivityNameToCompensate(String value) { compensationHandler.setCompensationName(value); }

  /**
   * Returns a new object that is a copy of this instance.
   * @return A new object that is a copy of this instance.
   */
  @Override
  protected Object clone(final IElementContainer container, String name) throws java.lang.CloneNotSupportedException
  {
    EndEventCompensation result = (EndEventCompensation)super.clone(container, name);

    // The handler is rebuilt for the clone so that it does not share compensation state with the
    // definition.
    result.compensationHandler = (CompensationHandler)compensationHandler.cloneFor(result);

    return result;
  }

  @Override
  protected void removeToken(final Token input) throws InvalidSequenceFlowException
  {
    // Ensure any resources are freed.
    this.releaseCommittedResource(input);

    // After the token is removed from its own children, any remaining children waiting in state 6
    // are reactivated.
    input.getChildTokens().remove(input);

    if (input.getChildTokens().size() > 0)
    {
      // Reactivate the child tokens waiting for compensation.
      input.getChildTokens().reactivate(6);
    }
  }

  /**
   * Defines whether this element should wait for the compensations to finish
   * or not before continuing.
   * @param value A value indicating whether to wait for compensations to finish or not.
   */
  public void waitForCompletion(boolean value) { compensationHandler.setCompensationRequired(value); }

  /**
   * Returns a value indicating whether this element should wait for the compensation to complete.
   * @return A value indicating whether this element should wait for the compensation to complete.
   */
  public boolean waitForCompletion() { return compensationHandler.isCompensationRequired2(); }
}
