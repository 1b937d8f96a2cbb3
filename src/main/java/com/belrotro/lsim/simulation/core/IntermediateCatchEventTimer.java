/*
 * A timer intermediate event holds tokens until its TimerTrigger fires, then forwards them on the
 * outgoing sequence flow and records each wait in a Tally. The trigger calls back through an owner
 * proxy, which reaches fire, hasTriggerTime and the interrupting flag. When the host is an XOR
 * event split that instantiates tokens, the timer also runs with a null token: initialize
 * schedules it, fire creates a passive token and reschedules, and the new token lands in
 * pendingTokens so start forwards it at once. Cancel-style callbacks close out a token's wait, and
 * definition-level delay statistics combine the clones' tallies.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.statistics.Tally;

import java.text.MessageFormat;
import java.util.ArrayList;

public class IntermediateCatchEventTimer extends IntermediateEvent {

  /**
   * Bound to a proxy on this instance; clone replaces it through cloneFor, so a clone's trigger
   * calls back into that clone rather than into the definition.
   */
  private TimerTrigger timeTrigger = new TimerTrigger(this.createOwnerProxy(), "time");

  private Tally delayTally;
  /**
   * Holds tokens captured by the temporary token-create statement in fire; start forwards each one
   * with zero delay and then removes it.
   */
  private ArrayList pendingTokens = new ArrayList();
  /**
   * Set to true by the constructor; it matters to the proxy only when there are no incoming
   * sequence flows, where false makes the event a non-interrupting boundary.
   */
  private boolean interrupting;

  public IntermediateCatchEventTimer(IElementContainer aContainer,
      String aName) throws NameAlreadyExistException {

    super(aContainer, aName);
    delayTally = new Tally();
    interrupting = true;
  }

  /**
   * Every callback goes through getTimer, so the trigger always acts on the outer instance that
   * built this proxy.
   */
  private TimerTrigger.OwnerProxy createOwnerProxy()
  {
    return new TimerTrigger.OwnerProxyBase()
    {
      private IntermediateCatchEventTimer getTimer()
      {
        return IntermediateCatchEventTimer.this;
      }

      @Override
      public Symbol getOwner()
      {
        return getTimer();
      }

      @Override
      public boolean hasTriggerTime()
      {
        return getTimer().hasTriggerTime();
      }

      @Override
      public boolean fire(Token aToken) throws InvalidSequenceFlowException
      {
        return getTimer().fire(aToken);
      }

      @Override
      public boolean isNonInterruptingBoundary()
      {
        // A boundary is non-interrupting only when both the flag is false and the event has no
        // incoming sequence flows; an event in normal flow is never reported as one.
        return !getTimer().interrupting && getTimer().getIncomingSequenceFlows().size() == 0;
      }

      @Override
      public double resolveProbability(double percentage)
      {
        // With incoming sequence flows the configured percentage is ignored and the trigger always
        // fires (probability 1); on a boundary the percentage passes through unchanged.
        return getTimer().getIncomingSequenceFlows().size() > 0 ? 1 : percentage;
      }

      @Override
      public int getTokenCount(Token aToken)
      {
        // A real token uses the base count; a null token gives Integer.MIN_VALUE for a
        // token-creating split and 0 otherwise.
        int result = 0;
        if (aToken != null)
        {
          result = super.getTokenCount(aToken);
        }
        else if (isTokenCreatingSplit())
        {
          result = Integer.MIN_VALUE;
        }

        return result;
      }
    };
  }

  boolean hasTriggerTime()
  {
    // Both initialize and start branch on this: an empty time expression means no timer is ever
    // scheduled.
    return !this.getTime().isEmpty();
  }

  public Expression getTime()
  {
    return timeTrigger.getTimeExpression();
  }

  /**
   * @return Returns the probability.
   */
  public Expression getInterTriggerProbability()
  {
    return timeTrigger.getProbabilityExpression();
  }
  /**
   * @return Returns the triggerCount.
   */
  public Expression getTriggerCount()
  {
    return timeTrigger.getTriggerCountExpression();
  }

  @Override
  protected void initialize() throws SimulationException
  {
    super.initialize();
    // The trigger is initialized before the time expression is checked.
    timeTrigger.initialize();

    // No Trigger expression then issue a warning.
    if (this.getTime().isEmpty())
    {
      // Only a warning; without a trigger time, start passes tokens on only under relaxed
      // conformance with no host, and otherwise leaves them here.
      this.getModel().getLogger().traceWarn(
          4,
          this,
          MessageFormat.format(
              "The Intermediate Event Timer element has not been configured with a trigger time - timeDuration, timeDate or timeCycle. Element: \"{0}\"",
              new Object[]{this.getLoggableName()}));
    }

    //Adjust the trigger time in case of token creation
    else if (isTokenCreatingSplit())
    {
      // The first null-token timer is scheduled here; each firing in fire schedules the next.
      timeTrigger.scheduleTimer(null);
    }
  }

  /**
   * True only when the host is an IntermediateEvents whose element is an XOREventSplitJunction
   * that instantiates tokens and has a token type; a null host fails the instanceof test and gives
   * false.
   */
  private boolean isTokenCreatingSplit()
  {
    boolean result = false;
    if (getHost() instanceof IntermediateEvents)
    {
      IntermediateEvents xtasks = (IntermediateEvents) getHost();
      if (xtasks.getElement() instanceof XOREventSplitJunction)
      {
        XOREventSplitJunction xorSplit = (XOREventSplitJunction) xtasks.getElement();
        result = xorSplit.isInstantiate() && xorSplit.getTokenType() != null;
      }
    }
    return result;
  }
  /*
   * (non-Javadoc)
   *
   * @see com.belrotro.lsim.simulation.core.IntermediateEvent#getBpmnTypeName()
   */
  @Override
  public String getBpmnTypeName()
  {
    // With incoming sequence flows this gives "intermediateCatchEvent:timerEventDefinition",
    // otherwise "boundaryEvent:timerEventDefinition".
    return MessageFormat.format("{0}:timerEventDefinition",
        getIncomingSequenceFlows().size() > 0 ? "intermediateCatchEvent" : "boundaryEvent");
  }

  @Override
  public boolean isInterrupting()
  {
    return interrupting;
  }

  public void setInterrupting(boolean theValue)
  {
    interrupting = theValue;
  }

  @Override
  protected boolean start(Token aToken) throws InvalidSequenceFlowException
  {
    // A token the timer created itself: it already waited out the timer, so it is routed and
    // forwarded without scheduling anything.
    if (pendingTokens.contains(aToken))
    {
      Token aNewToken = this.getHost().routeStartToken(new EventTrigger(this), aToken);

      //Register the elapsed time
      delayTally.update(0d);

      // Counts both started and completed here because the token never waited at this event.
      this.updateNumberOfTokensStarted();
      this.updateNumberOfTokensCompleted();

      this.getSequenceFlow().addToken(aNewToken);
      // Removed after forwarding, so a later arrival of the same token takes the scheduling
      // branch.
      pendingTokens.remove(aToken);
    }
    else
    {
      // Each arrival at a token-creating split cancels and reschedules the null-token timer,
      // restarting its countdown.
      if (isTokenCreatingSplit())
      {
        timeTrigger.cancelTimer(null);
        timeTrigger.scheduleTimer(null);
      }

      if (this.hasTriggerTime())
      {
        // The token waits here until the trigger calls fire for it.
        timeTrigger.scheduleTimer(aToken);
      }

      // Relaxed conformance without a host: pass the token straight on.
      else if ((this.getModel().getModelOptions().getExecutionConformance()
          == ModelExecutionConformance.Relaxed) && !isAttachedToActivity())
      {
        //Register the elapsed time
        delayTally.update(0d);

        // Only completed is counted; addToken has already counted the start.
        updateNumberOfTokensCompleted();

        this.getSequenceFlow().addToken(aToken);
      }
    }
    // start returns false on every path.
    return false;
  }

  @Override
  protected void stop(Token aToken)
  {
    timeTrigger.cancelTimer(aToken);
  }

  /**
   * Three paths: a timer-driven creation (null token at a token-creating split), a token already
   * waiting here, or a token elsewhere for which the host routes a new token; fire always returns
   * true.
   */
  boolean fire(Token aToken) throws InvalidSequenceFlowException
  {
    Token aNewToken = null;

    // Timer-driven start.
    if (aToken == null && isTokenCreatingSplit())
    {

      // This cast chain is the one isTokenCreatingSplit has just checked.
      TokenType aTokenType = ((XOREventSplitJunction)((IntermediateEvents) getHost()).getElement()).getTokenType();

      //Setup a timer event on the token creation.
      CodeStatement statement = new CodeStatement()
      {
        @Override
        protected void evaluate(ExpressionContext context)
        {
          pendingTokens.add(context.getToken());
        }

        @Override
        public String toString()
        {
          return null;
        }
      };

      aTokenType.getTokenCreateStatements().add(statement);
      // The next null-token timer is scheduled only when createPassiveToken returns true;
      // aNewToken stays null on this path, so the forwarding block below is skipped.
      if (aTokenType.createPassiveToken())
      {
        timeTrigger.scheduleTimer(null);
      }
      aTokenType.getTokenCreateStatements().remove(statement);
    }
    else
    {
      //Compute the elapsed time
      if (aToken != null && aToken.getLocation() == this)
      {
        // The token waited at this event, so its real delay is read from the trigger before it is
        // forwarded.
        aNewToken = aToken;

        delayTally.update(timeTrigger.getDelay(aNewToken));
      }
      else
      {
        //Generate a new token
        aNewToken = this.getHost().routeStartToken(new EventTrigger(this), aToken);

        //Register the elapsed time
        delayTally.update(0d);

        this.updateNumberOfTokensStarted();
      }
    }

    if (aNewToken != null)
    {
      aNewToken.setLocation(this, false);

      if (aToken != null)
      {
        // Logs only at trace level 4 or higher and only for a real token.
        if (aToken.getModel().getLogger().getTraceLevel() >= 4)
          aToken.getModel().getLogger().traceVerbose(this, MessageFormat.format(
                "Intermediate Event Timer triggered for the token. Element: \"{0}\". Token Id: \"{1}\".",
                new Object[] {  this.getLoggableName(),
                                new Long(aToken.getUniqueId())}));
      }

      updateNumberOfTokensCompleted();

      this.getSequenceFlow().addToken(aNewToken);
    }
    return true;
  }

  @Override
  protected void addToken(Token aToken) throws InvalidSequenceFlowException
  {
    updateNumberOfTokensStarted();
    aToken.setTime(this.getModel().getCurrentTime());
    aToken.setLocation(this);

    // Token not passing through the start event?
    if (this.getIncomingSequenceFlows().size() == 0 && this.getHost() != null
        && this.getHost().isPassThrough())
    {
      Token aNewToken = aToken;

      updateNumberOfTokensCompleted();
      this.getSequenceFlow().addToken(aNewToken);
    }
    else
    {
      start(aToken);
    }
  }

  @Override
  protected void reset()
  {
    super.reset();

    // A reset clears the delay tally along with the base statistics.
    resetStatistics();
  }

  @Override
  public void resetStatistics()
  {
    super.resetStatistics();

    delayTally.resetStatistics();
  }

  /**
   * A definition pools sums and counts over all clones before dividing, so busier clones weigh
   * more: clone A sum 10 over 2, clone B sum 2 over 2 gives 12 / 4 = 3, not the mean of 5 and 1.
   * With no observations it returns 0.
   */
  public double getAverageDelayTime()
  {
    double sum = 0;
    double number = 0;

    if (this.isDefinition())
    {
      if (this.getClones().size() > 0)
      {
        for (int i = 0; i < this.getClones().size(); ++i)
        {
          IntermediateCatchEventTimer aReceiveTask = (IntermediateCatchEventTimer) this.getClones().elementAt(
              i);

          sum += aReceiveTask.delayTally.getSum();
          number += aReceiveTask.delayTally.getNumberOfObservations();
        }
      }
    }
    else
    {
      sum = delayTally.getSum();
      number = delayTally.getNumberOfObservations();
    }

    return number > 0 ? sum / number : 0;
  }
  /**
   * A definition returns the largest clone maximum, starting from 0, so it is 0 when there are no
   * clones.
   */
  public double getMaximumDelayTime()
  {
    double result = 0;

    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); ++i)
      {
        IntermediateCatchEventTimer aReceiveTask = (IntermediateCatchEventTimer) this.getClones().elementAt(
            i);

        if (aReceiveTask.getMaximumDelayTime() > result)
          result = aReceiveTask.getMaximumDelayTime();
      }
    }
    else
    {
      result = delayTally.getMax();
    }

    return result;
  }
  public double getMinimumDelayTime()
  {
    double result = 0;

    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); ++i)
      {
        IntermediateCatchEventTimer aReceiveTask = (IntermediateCatchEventTimer) this.getClones().elementAt(
            i);

        // For a definition this returns the smallest of the clones' minima, or 0 with no clones.
        if (i == 0 || aReceiveTask.getMinimumDelayTime() < result)
          result = aReceiveTask.getMinimumDelayTime();
      }
    }
    else
    {
      result = delayTally.getMin();
    }

    return result;
  }
  /**
   * A definition sums each clone's total; an instance returns its own tally sum.
   */
  public double getTotalDelayTime()
  {
    double result = 0;

    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); ++i)
      {
        IntermediateCatchEventTimer aReceiveTask = (IntermediateCatchEventTimer) this.getClones().elementAt(
            i);

        result += aReceiveTask.getTotalDelayTime();
      }
    }
    else
    {
      result = delayTally.getSum();
    }

    return result;
  }

  @Override
  protected Token onMessage(EventTrigger trigger, Token aToken)
  {
    super.onMessage(trigger, aToken);

    // Every callback here except onError ends in terminateToken; onError uses failToken.
    terminateToken(aToken);
    return aToken;
  }

  @Override
  protected Token onSignal(EventTrigger trigger, Token aToken)
  {
    super.onSignal(trigger, aToken);

    terminateToken(aToken);
    return aToken;
  }

  @Override
  protected Token onRule(EventTrigger trigger, Token aToken)
  {
    super.onRule(trigger, aToken);

    terminateToken(aToken);
    return aToken;
  }

  @Override
  protected Token onTimer(EventTrigger trigger, Token aToken)
  {
    super.onTimer(trigger, aToken);

    terminateToken(aToken);
    return aToken;
  }

  @Override
  protected Token onError(EventTrigger trigger, Token aToken)
  {
    super.onError(trigger, aToken);

    failToken(aToken);
    return aToken;
  }

  @Override
  protected Token onEscalation(EventTrigger trigger, Token aToken)
  {
    super.onEscalation(trigger, aToken);

    terminateToken(aToken);
    return aToken;
  }
  @Override
  protected Token onCancel(EventTrigger trigger, Token aToken)
  {
    super.onCancel(trigger, aToken);

    terminateToken(aToken);
    return aToken;
  }

  @Override
  protected void onTerminate(EndEventTerminate trigger, Token aToken)
      throws InvalidSequenceFlowException
  {
    super.onTerminate(trigger, aToken);

    terminateToken(aToken);
  }

  /**
   * The delay is recorded and the timer cancelled only when the token's timer is due; the token
   * counts as terminated either way.
   */
  private void terminateToken(Token aToken)
  {
    if (timeTrigger.isDue(aToken))
    {
      delayTally.update(timeTrigger.getDelay(aToken));
      timeTrigger.cancelTimer(aToken);
    }

    this.updateNumberOfTokensTerminated();
  }

  /**
   * Same as terminateToken, but the token counts as failed.
   */
  private void failToken(Token aToken)
  {
    if (timeTrigger.isDue(aToken))
    {
      delayTally.update(timeTrigger.getDelay(aToken));
      timeTrigger.cancelTimer(aToken);
    }

    this.updateNumberOfTokensFailed();
  }

  @Override
  protected Object clone(IElementContainer aContainer, String aName)
      throws CloneNotSupportedException
  {
    // An element with this name already in the target container is returned as is, so repeated
    // cloning into one container yields a single clone.
    IntermediateCatchEventTimer aClone = (IntermediateCatchEventTimer) aContainer.getElements()
        .find(aName);
    if (aClone == null)
    {
      aClone = (IntermediateCatchEventTimer) super.clone(aContainer, aName);
      // The clone gets its own trigger bound to its own proxy, plus a fresh tally and pending
      // list, so clones never share timer state or statistics.
      aClone.timeTrigger = (TimerTrigger) this.timeTrigger.cloneFor(aClone.createOwnerProxy());
      aClone.delayTally = new Tally();
      aClone.pendingTokens = new ArrayList();
    }

    return aClone;
  }

  private boolean isAttachedToActivity()
  {
    // A host means the event is attached rather than standing in normal flow; start's
    // relaxed-conformance shortcut applies only when this is false.
    return this.getHost() != null;
  }
}
