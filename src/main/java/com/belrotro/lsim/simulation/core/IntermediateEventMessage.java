/*
 * Message events hold tokens that arrive on sequence flow in pendingTokens, in state 8, until a
 * message for the same execution context arrives. addMessage finds the matching waiting token, or
 * asks the host when the event has one, and deliverMessage merges the message attributes into it
 * and completes it. start covers the other order, where a message snapshot already exists in the
 * token's message route. Counters track messages received, serviced and sent, and waiting messages
 * are received minus serviced.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

public abstract class IntermediateEventMessage extends IntermediateEvent {

  // State variables
  //
  private long messagesReceived = 0;
  private long messagesServiced;
  private long messagesSent;

  /**
   * Tokens parked by addToken; completeToken and the cancel callbacks remove them, and each clone
   * gets its own set.
   */
  private Set pendingTokens = new HashSet();

  /**
   * Creates an intermediate message event within an element container class.
   *
   * @param aContainer IElementContainer
   * @param aName String
   * @throws NameAlreadyExistException
   */
  public IntermediateEventMessage(IElementContainer aContainer,
      String aName) throws NameAlreadyExistException {
    super(aContainer, aName);
  }

  @Override
  public String getBpmnTypeName()
  {
    // No incoming sequence flows means a boundary event; with them, incoming message flows make it
    // a catch event and none make it a throw event.
    String taskType = "boundaryEvent";
    if (this.getIncomingSequenceFlows().size() > 0)
    {
      if (this.getIncomingMessageFlows().size() > 0)
      {
        taskType = "intermediateCatchEvent";
      }
      else
      {
        taskType = "intermediateThrowEvent";
      }
    }
    return MessageFormat.format("{0}:messageEventDefinition", taskType);
  }

  @Override
  protected boolean start(Token aToken) throws InvalidSequenceFlowException
  {
    // Match a message flow?
    if (this.getIncomingMessageFlows().size() > 0)
    {
      // Looks for a message already recorded on one of this event's incoming message flows.
      FlowSnapshot aSnapshot = aToken.getContext().getMessageRoute().findSnapshot(this.getIncomingMessageFlows());
      if (aSnapshot != null)
      {
        // The host routes the token; a null result means no new token, but the message still
        // counts as matched.
        Token aNewToken = this.getHost().routeCancelToken(new EventTrigger(this), aToken);

        // A token now exists?
        if (aNewToken != null)
        {
          aNewToken.getAttributes().merge(aSnapshot.getAttributes());

          updateNumberOfTokensStarted();
          messagesServiced++;

          completeToken(aNewToken);
        }

        // Returns true whenever a snapshot was found, even if no token came back from the host.
        return true;
      }
    }

    // No matching message has been delivered.
    return false;
  }

  @Override
  protected void addToken(Token aToken) throws InvalidSequenceFlowException
  {
    updateNumberOfTokensStarted();
    aToken.setLocation(this);
    aToken.setTime(getModel().getCurrentTime());
    // State 8 marks the token as waiting; findMatchingToken checks for it when a waiting token is
    // required.
    aToken.setState(8);

    pendingTokens.add(aToken);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void completeToken(Token aToken) throws InvalidSequenceFlowException
  {
    updateNumberOfTokensCompleted();
    aToken.setState(0);

    // Removed from pending before forwarding, so a completed token can no longer match a later
    // message.
    pendingTokens.remove(aToken);

    this.getSequenceFlow().addToken(aToken);
  }

  void deliverMessage(Token aToken, FlowSnapshot aSnapshot) throws InvalidSequenceFlowException
  {
    // Counted even when no token matched, so an unmatched message raises the waiting-message
    // count.
    messagesReceived++;

    // Deliver the message into context?
    //
    if (aToken != null)
    {
      // On a boundary the token did not pass through addToken, so it is located here and counted
      // as started now.
      if (!isInNormalFlow())
      {
        aToken.setLocation(this, false);
        updateNumberOfTokensStarted();
      }

      MessageRoute aRoute = aToken.getContext().getMessageRoute();
      // The route takes the flow named by the snapshot when there is one, and otherwise searches
      // this event's incoming message flows.
      if (aSnapshot != null && aSnapshot.getFlow() != null)
        aRoute.setFlow(aSnapshot.getFlow());
      else
        aRoute.findSnapshot(getIncomingMessageFlows());

      // Merge the attributes
      //
      Attributes anAttributes = aSnapshot.getAttributes();
      aToken.getAttributes().merge(anAttributes);

      this.messagesServiced++;
      completeToken(aToken);
    }
  }

  @Override
  protected void addMessage(FlowSnapshot aSnapshot) throws InvalidSequenceFlowException
  {
    // Only tokens in the waiting state may match an incoming message.
    Token aToken = findMatchingToken(aSnapshot, true);
    deliverMessage(aToken, aSnapshot);
  }
  @Override
  Token findMatchingToken(FlowSnapshot aSnapshot, boolean aRequireWaiting)
  {
    Token aResult = null;

    // Is the event within normal flow?
    if (isInNormalFlow())
    {
      // Context is compared by identity and the first match wins; among several tokens in one
      // context, which is found first follows HashSet iteration order.
      for (Token aToken : (Set<Token>) pendingTokens)
      {
        if (aToken.getContext() == aSnapshot.getContext())
        {
          if (!aRequireWaiting || (aToken.getState() == 8))
          {
            aResult = aToken;
            break;
          }
        }
      }
    }
    else
    {
      // When attached, the host decides which token the message applies to.
      aResult = getHost().routeFlowSnapshot(new EventTrigger(this), aSnapshot);
    }

    return aResult;
  }

  @Override
  Token findTokenFor(ExecutionContext aContext)
  {
    Token aResult = null;

    if (isInNormalFlow())
    {
      // Same context match as findMatchingToken but without the waiting-state check.
      for (Token aToken : (Set<Token>) pendingTokens)
      {
        if (aToken.getContext() == aContext)
        {
          aResult = aToken;
          break;
        }
      }
    }
    else
    {
      aResult = getHost().routeCatchToken(new EventTrigger(this), aContext);
    }

    return aResult;
  }

  protected boolean isInNormalFlow()
  {
    // No host means the event sits in normal sequence flow.
    return (getHost() == null);
  }

  @Override
  protected Token onMessage(EventTrigger aTrigger, Token aToken)
  {
    super.onMessage(aTrigger, aToken);

    // Every callback here except onError ends in removeTerminated; onError uses removeFailed.
    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected Token onSignal(EventTrigger trigger, Token aToken)
  {
    super.onSignal(trigger, aToken);

    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected Token onRule(EventTrigger trigger, Token aToken)
  {
    super.onRule(trigger, aToken);

    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected Token onTimer(EventTrigger trigger, Token aToken)
  {
    super.onTimer(trigger, aToken);

    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected Token onError(EventTrigger trigger, Token aToken)
  {
    super.onError(trigger, aToken);

    removeFailed(aToken);
    return aToken;
  }
  @Override
  protected Token onEscalation(EventTrigger trigger, Token aToken)
  {
    super.onEscalation(trigger, aToken);

    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected Token onCancel(EventTrigger trigger, Token aToken)
  {
    super.onCancel(trigger, aToken);

    removeTerminated(aToken);
    return aToken;
  }

  @Override
  protected void onTerminate(EndEventTerminate trigger, Token aToken)
      throws InvalidSequenceFlowException
  {
    super.onTerminate(trigger, aToken);

    removeTerminated(aToken);
  }

  private void removeTerminated(Token aToken)
  {
    pendingTokens.remove(aToken);
    this.updateNumberOfTokensTerminated();
  }

  private void removeFailed(Token aToken)
  {
    pendingTokens.remove(aToken);
    this.updateNumberOfTokensFailed();
  }

  public long getNumberOfMessagesReceived()
  {
    long result = 0;
    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); i++)
      {
        IntermediateEventMessage aClone = (IntermediateEventMessage) this
            .getClones().elementAt(i);
        result += aClone.getNumberOfMessagesReceived();
      }
    }
    else
    {
      result = messagesReceived;
    }
    return (result);
  }
  public long getNumberOfMessagesServiced()
  {
    long result = 0;
    if (this.isDefinition())
    {
      for (int i = 0; i < this.getClones().size(); i++)
      {
        IntermediateEventMessage aClone = (IntermediateEventMessage) this
            .getClones().elementAt(i);
        result += aClone.getNumberOfMessagesServiced();
      }
    }
    else
    {
      result = messagesServiced;
    }
    return (result);
  }

  /**
   * For example, 5 received and 3 serviced leaves 2 waiting.
   */
  public long getNumberOfMessagesWaiting()
  {
    long result = this.getNumberOfMessagesReceived()
        - this.getNumberOfMessagesServiced();
    return result;
  }

  public long getNumberOfTokensWaiting()
  {
    return this.getNumberOfTokensCurrent();
  }

  void recordServiced() {
    messagesServiced++;
  }

  void recordReceived() {
    messagesReceived++;
  }

  void recordSent(){
    messagesSent++;
  }

  public long getNumberOfMessagesSent() {
    long result = 0;
    if (this.isDefinition()) {
      for (int i = 0; i < this.getClones().size(); i++) {
        // Each clone is an intermediate message event holding its own sent count.
        IntermediateEventMessage aClone = (IntermediateEventMessage) this.getClones().elementAt(i);
        result += aClone.getNumberOfMessagesSent();
      }
    }
    else {
      result = messagesSent;
    }
    return (result);
  }

  @Override
  public void resetStatistics()
  {
    super.resetStatistics();

    // Received is reduced by serviced so waiting messages survive the reset: received 5 and
    // serviced 3 become received 2 and serviced 0, still 2 waiting.
    this.messagesReceived -= this.messagesServiced;
    this.messagesServiced = 0;
    this.messagesSent = 0;
  }

  @Override
  protected void reset()
  {
    super.reset();
    // Unlike resetStatistics, this drops waiting messages too, and it leaves messagesSent
    // untouched.
    messagesReceived = 0;
    messagesServiced = 0;
  }

  @Override
  protected Object clone(IElementContainer aContainer, String aName)
      throws CloneNotSupportedException
  {
    IntermediateEventMessage aClone = (IntermediateEventMessage) aContainer.getElements().find(
        aName);
    if (aClone == null)
    {
      aClone = (IntermediateEventMessage) super.clone(aContainer, aName);
      // A fresh set keeps the clone's waiting tokens apart from the definition's.
      aClone.pendingTokens = new HashSet();
    }

    return aClone;
  }
}
