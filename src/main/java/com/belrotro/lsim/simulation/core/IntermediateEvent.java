/*
 * The base intermediate event counts tokens started, completed, terminated and failed, and by
 * default forwards each arriving token straight on. Subclasses override addToken or start and call
 * the protected update methods to keep these counts. Definition-level queries sum the counts of
 * all clones, and the current count is derived as started minus the three outcomes.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Defines a Intermediate Event element.
 */
public class IntermediateEvent extends Symbol {

  /**
   * Set through setHost; subclasses treat a null host as normal sequence flow and a non-null host
   * as attachment to an element.
   */
  private ElementHost host;
  
  // State variables
  //
  private long tokensStarted = 0;
  private long tokensCompleted = 0;
  private long tokensTerminated = 0;
  private long tokensFailed = 0;

  /**
   * Creates an intermediate event within an element container class.
   *
   * @param aContainer IElementContainer
   * @param aName String
   * @throws NameAlreadyExistException
   */
  public IntermediateEvent(
      IElementContainer aContainer,
      String aName)
             throws NameAlreadyExistException {
    super(aContainer, aName);
  }

  @Override
  public String getBpmnTypeName()
  {
    return "intermediateThrowEvent";
  }

  protected void updateNumberOfTokensStarted() {
    tokensStarted++;
  }
  protected void updateNumberOfTokensCompleted() {
    tokensCompleted++;
  }
  protected void updateNumberOfTokensTerminated() {
    tokensTerminated++;
  }
  protected void updateNumberOfTokensFailed() {
      tokensFailed++;
    }

  ElementHost getHost() {
    return (host);
  }
  void setHost(
      ElementHost aHost) {
    host = aHost;
  }

  /**
   * Counts completion and sets state 2 before handing the token to the outgoing flow.
   */
  void completeAndForward(
      Token aToken)
               throws InvalidSequenceFlowException {

    updateNumberOfTokensCompleted();

    aToken.setState(2);
    this.getSequenceFlow().addToken(
        aToken);
  }

  @Override
  protected void addToken(
      Token aToken)
               throws InvalidSequenceFlowException {
    // Location, state and started count are set before completeAndForward, so started and
    // completed rise together and the current count is left unchanged.
    aToken.setLocation(this);
    aToken.setState(1);
    
    updateNumberOfTokensStarted();
    completeAndForward(aToken);
  }
  
  /**
   * Empty hook for subclasses.
   */
  protected void complete(Entity aClone) throws InvalidSequenceFlowException
  {
  }

  boolean isInterrupting()
  {
    return true; //By default, events interrupt.
  }

  @Override
  public void resetStatistics() {
    super.resetStatistics();

    // This must read the current count before the fields below are zeroed, so tokens still inside
    // survive the reset: started 10, completed 6, terminated 1 gives 3 current, and afterwards
    // started is 3 with the rest 0, so current is still 3.
    tokensStarted = this.getNumberOfTokensCurrent();
    tokensCompleted = 0;
    tokensTerminated = 0;
    tokensFailed = 0;
  }

  // Statistical queries
  //
  public long getNumberOfTokensCompleted() {

    long result = 0;
    // A definition sums its clones; a clone returns its own field. The other count queries follow
    // the same pattern.
    if (this.isDefinition()) {
      for (int i = 0; i < this.getClones().size(); i++) {
        IntermediateEvent aClone = (IntermediateEvent) this.getClones().
            elementAt(i);
        result += aClone.getNumberOfTokensCompleted();
      }
    }
    else {
      result = tokensCompleted;
    }
    return (result);
  }
  public long getNumberOfTokensTerminated() {

    long result = 0;
    if (this.isDefinition()) {
      for (int i = 0; i < this.getClones().size(); i++) {
        IntermediateEvent aClone = (IntermediateEvent) this.getClones().
            elementAt(i);
        result += aClone.getNumberOfTokensTerminated();
      }
    }
    else {
      result = tokensTerminated;
    }
    return (result);
  }

  public long getNumberOfTokensFailed() {

    long result = 0;
    if (this.isDefinition()) {
      for (int i = 0; i < this.getClones().size(); i++) {
        IntermediateEvent aClone = (IntermediateEvent) this.getClones().
            elementAt(i);
        result += aClone.getNumberOfTokensFailed();
      }
    }
    else {
      result = tokensFailed;
    }
    return (result);
  }
  public long getNumberOfTokensStarted() {

    long result = 0;
    if (this.isDefinition()) {
      for (int i = 0; i < this.getClones().size(); i++) {
        IntermediateEvent aClone = (IntermediateEvent) this.getClones().
            elementAt(i);
        result += aClone.getNumberOfTokensStarted();
      }
    }
    else {
      result = tokensStarted;
    }
    return (result);
  }

  public long getNumberOfTokensCurrent() {
     // For example, 10 started, 6 completed, 1 failed and 1 terminated leaves 2 current.
     long result =  this.getNumberOfTokensStarted() -
                    (this.getNumberOfTokensCompleted() +
                     this.getNumberOfTokensFailed() +
                     this.getNumberOfTokensTerminated());

    return (result);
  }

  public ANDEventSplitJunction getParallelStart()
  {
    // Returns the host's element only when it is an ANDEventSplitJunction; with no host or any
    // other element it returns null.
    Element aParent = getHost() != null ? getHost().getElement() : null;
    return aParent instanceof ANDEventSplitJunction ? (ANDEventSplitJunction) aParent : null;
  }
}
