/*
 * A queue timeout event: when a token starts, it schedules a TokenTimeoutEvent after the maxTime
 * expression evaluated for that token. When the timeout completes and the token is still at the
 * host's element in state 4, the host routes a new start token from this event and it is forwarded
 * on the outgoing flow. Otherwise the timeout has no effect.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;

public class IntermediateEventQueue extends IntermediateEvent {

  // Properties
  //
  private  Expression maxTimeExpression;

  /**
   * Create a queue intermediate event class.
   *
   * @param aContainer IElementContainer
   * @param aName String
   * @throws NameAlreadyExistException
   */
  public IntermediateEventQueue(IElementContainer aContainer,
      String aName) throws NameAlreadyExistException
  {
    super(aContainer, aName);
    maxTimeExpression = new Expression(this, "maxTime");
  }

  public Expression getMaxTime()
  {
    return maxTimeExpression;
  }

  @Override
  protected boolean start(Token aToken)
  {
    // The delay is evaluated per token, so tokens can get different timeouts.
    new TokenTimeoutEvent(getModel(), this, aToken).schedule(maxTimeExpression
        .evaluateDouble(aToken), this, maxTimeExpression.getName());
    return false;
  }

  /**
   * Nothing is cancelled; the location and state check in complete makes stale timeouts do
   * nothing.
   */
  @Override
  protected void stop(Token aToken)
  {
  }

  @Override
  protected void complete(Entity entity) throws InvalidSequenceFlowException
  {
    TokenTimeoutEvent aEvent = (TokenTimeoutEvent) entity;
    Token aToken = aEvent.getToken();

    // Acts only if the token is still at the host's element in state 4 when the timeout fires.
    if (aToken.getLocation().equals(getHost().getElement()) && aToken.getState() == 4)
    {
      logTimeout(aToken);

      Token aNewToken = this.getHost().routeStartToken(new EventTrigger(this), aToken);
      if (aNewToken != null)
      {
        this.getSequenceFlow().addToken(aNewToken);
      }
    }
  }

  private void logTimeout(Token aToken)
  {
    // Logs only when the trace level is exactly 4.
    if (getModel().getLogger().getTraceLevel() == 4)
    {
      getModel().getLogger().traceVerbose(this,
          MessageFormat.format(
              "Queue has timed-out at \"{0}\" for token \"{1}\"",
              new Object[]{ getFullyQualifiedName(), new Long(aToken.getUniqueId())}));
    }
  }

  @Override
  protected Object clone(IElementContainer aContainer, String aName)
      throws CloneNotSupportedException
  {
    IntermediateEventQueue aClone = (IntermediateEventQueue) aContainer.getElements()
        .find(aName);
    if (aClone == null)
    {
      aClone = (IntermediateEventQueue) super.clone(aContainer, aName);
      // The clone gets its own maxTime expression bound to itself.
      aClone.maxTimeExpression = (Expression) this.maxTimeExpression.clone(aClone);
    }

    return aClone;
  }

}
