/*
 * Compensation events delegate the compensation target to a CompensationHandler that initialize
 * resolves. A token arriving on normal flow, meaning the event has incoming sequence flows,
 * registers a compensation before it is forwarded; on a boundary it is only relocated and
 * forwarded. start never acts, so all work happens in addToken.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Defines the base behaviour of compensate event symbol.
 *
 */
public abstract class IntermediateEventCompensation extends IntermediateEvent
{

  /**
   * Bound to this element; clone rebinds a copy to the clone through cloneFor.
   */
  protected CompensationHandler compensationImpl;

  public IntermediateEventCompensation(IElementContainer aContainer,
      String aName) throws NameAlreadyExistException
  {

    super(aContainer, aName);
    compensationImpl = new CompensationHandler(this);
  }

  @Override
  public String getBpmnTypeName()
  {
    // Type is chosen by incoming sequence flows, like the other events here.
    return MessageFormat.format("{0}:compensateEventDefinition",
        isNormalFlow() ? "intermediateThrowEvent" : "boundaryEvent");
  }

  @Override
  protected void addToken(Token aToken) throws InvalidSequenceFlowException
  {
    // Started and completed are both counted within the one call, so the current count is
    // unchanged.
    this.updateNumberOfTokensStarted();

    if (isNormalFlow())
    {
      aToken.setLocation(this);
      // Only normal-flow tokens register a compensation with the handler.
      compensationImpl.registerCompensation(aToken);
    }
    else
    {
      aToken.setLocation(this, false);
    }

    this.updateNumberOfTokensCompleted();
    this.getSequenceFlow().addToken(aToken);
  }

  protected boolean isNormalFlow()
  {
    return this.getIncomingSequenceFlows().size() > 0;
  }

  @Override
  protected boolean start(Token aToken) throws InvalidSequenceFlowException
  {
    // Always false; tokens are handled entirely in addToken.
    return false;
  }

  @Override
  protected void initialize() throws SimulationException
  {
    super.initialize();

    // The handler resolves its target after the base initialization.
    this.compensationImpl.resolveTarget();
  }

  public String getActivityNameToCompensate()
  {
    return this.compensationImpl.getCompensationName();
  }

  public void setActivityNameToCompensate(String aName)
  {
    this.compensationImpl.setCompensationName(aName);
  }

  @Override
  protected Object clone(IElementContainer aContainer, String aName)
      throws CloneNotSupportedException
  {
    IntermediateEventCompensation aClone = (IntermediateEventCompensation) aContainer
        .getElements().find(aName);
    if (aClone == null)
    {
      aClone = (IntermediateEventCompensation) super.clone(aContainer, aName);
      // The handler is rebound to the clone so it acts on the clone's tokens.
      aClone.compensationImpl = (CompensationHandler) this.compensationImpl.cloneFor(aClone);
    }

    return aClone;
  }

}
