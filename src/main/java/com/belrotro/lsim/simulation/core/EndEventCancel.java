package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

public class EndEventCancel extends EndEvent
{
  public EndEventCancel(final IElementContainer container, String name) throws NameAlreadyExistException
  {
    super(container, name);
  }

  @Override
  public String getBpmnTypeName()
  {
    return "endEvent:cancelEventDefinition";
  }

  @Override
  protected void addToken(final Token input) throws InvalidSequenceFlowException
  {
    // Schedule the token immediately with the highest priority.
    super.addToken(input);
    // The highest priority makes the cancel run before other events at the same time.
    input.setSchedulePriority(Integer.MAX_VALUE);
    // A zero delay means the token is completed at the current simulation time.
    input.schedule(0.0, this, "");
  }

  @Override
  protected void reactivateToken(final Token input) throws InvalidSequenceFlowException
  {
    this.notifyOnTokenLeave(input);
  }

  @Override
  protected void completeToken(final Token input) throws InvalidSequenceFlowException
  {
    // The process is notified before the token continues, so cancel handling runs first.
    this.dispatchCancel(input);

    // Continues the main flow without any condition and without arguments.
    this.getSequenceFlow().addToken(input);
  }

  @Override
  protected void finaliseToken(final Token input) throws InvalidSequenceFlowException
  {
    // Intentionally does nothing.
  }

  private void dispatchCancel(final Token input) throws InvalidSequenceFlowException
  {
    // Notify the process.
    this.getProcess().getIntermediateEventsListener().handleCancel(new EventTrigger(this), input);
  }

  /** @see Element#onInterrupt(Token) */
  @Override
  protected void onInterrupt(final Token token)
  {
    super.onInterrupt(token);

    // Ensure that the cancel sequence is not executed for the interrupted token.
    token.deschedule();
  }
}
