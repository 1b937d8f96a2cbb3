/*
 * A pool of performers that tokens request and release. A request takes a free unit at once or
 * queues the token first in, first out. A release returns the unit and hands it straight to the
 * oldest waiting token, which is then reactivated at its location. The counts live in
 * PerformerStats, and the getters map to stats fields under different names, for example free
 * units are read through getInitialQuantity.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Vector;

public class Performer extends Element {
   /**
    * The quantity given at construction; the runtime capacity is read from the stats.
    */
   private int definitionQuantity;
   /**
    * Tokens waiting for a free unit, oldest first; the stats field releasedQuantity mirrors its
    * size.
    */
   private Vector waitingTokens;
   private PerformerStats stats;
   public Performer(IElementContainer parent, String name, int qty)
       throws NameAlreadyExistException {
       super(parent, name);
       definitionQuantity = qty;
       waitingTokens = new Vector();
       stats = createStatsCollector(this);
   }
   public String getBpmnTypeName() {
       return "performer";
   }
   protected PerformerStats createStatsCollector(Performer performer) {
       return new PerformerStats(performer);
   }
   protected PerformerStats getStats() {
       return stats;
   }
   public long getQuantity() {
       return getStats().getCapacity();
   }
   public long getDefinitionQuantity() {
       return definitionQuantity;
   }
   public long getNumberAvailable() {
       return getStats().getInitialQuantity();
   }
   public long getNumberOfTokensWaiting() {
       return getStats().getReleasedQuantity();
   }
   public long getNumberOfRequest() {
       return getStats().getTotalQuantity();
   }
   public long getNumberStarted() {
       return getStats().getAddedQuantity();
   }
   public long getNumberStartedImmediately() {
       return getStats().getUsedQuantity();
   }
   public long getNumberOfRequestCancelled() {
       return getStats().getBusyQuantity();
   }
   public long getNumberCompleted() {
       return getStats().getIdleQuantity();
   }
   public double getAverageNumberOfTokensWaiting() {
       return getStats().getAverageIdleQuantity();
   }
   public double getAverageTokenWaitTime(boolean usual) {
       return getStats().getAverageQuantity(usual);
   }
   public double getAverageTimeBusy() {
       return getStats().getAverageBusyTime();
   }
   public double getAverageNumberBusy() {
       return getStats().getOccupancyRate();
   }
   /**
    * Returns true when a free unit served the token and false when it was queued. updateStatistics
    * runs before any counter changes. initialQuantity is the free count, and usedQuantity counts
    * only tokens served without waiting.
    */
   protected boolean request(Token token) {
       boolean result = true;
       getStats().updateStatistics();
       getStats().totalQuantity++;
       if (getStats().initialQuantity > 0) { //an open spot!
           getStats().initialQuantity--;
           getStats().addedQuantity++;
           getStats().usedQuantity++;
           if (getModel().getLogger().getTraceLevel() == 4) {
               Object[] args = {getName(), new
                   Long(token.getUniqueId()), token.getLocation().getName()};
               getModel().getLogger().traceVerbose(this, MessageFormat.format(
                   "Performer \"{0}\" services Token \"{1}\" at \"{2}\"",
                   args));
           }
       } else {
           waitingTokens.add(token);
           getStats().releasedQuantity = waitingTokens.size();
           if (getModel().getLogger().getTraceLevel() == 4)
           {
               Object[] args = {getName(), new
                   Long(token.getUniqueId()), token.getLocation().getName()};
               getModel().getLogger().traceVerbose(this, "A Performer \"{0}\""
                   + " is not available to service Token \"{1}\" at \"{2}\"",
                   args);
           }
           result = false;
       }
       return result;
   }
   /**
    * A token in state 4 is taken off the queue and counted in busyQuantity, which is reported as a
    * cancelled request. Any other token returns its unit, counted as completed or as lost, which
    * is reported as preempted. Example with a quantity of 1: A is served and B queued, then
    * release(A, true) frees the unit, counts one completion and gives the unit to B, so the free
    * count is 0 again.
    */
   protected void release(Token token, boolean successful)
       throws InvalidSequenceFlowException {
       getStats().updateStatistics();
       if (token.getState() == 4) {
           waitingTokens.removeElement(token);
           getStats().releasedQuantity = waitingTokens.size();
           getStats().busyQuantity++;
       } else {
           if (getModel().getLogger().getTraceLevel() == 4)
           {
               Object args[] = {getName(), new
                   Long(token.getUniqueId()), token.getLocation().getName()};
               getModel().getLogger().traceVerbose(this, MessageFormat.format(
                   "Performer \"{0}\" has finished servicing Token \"{1}\" at"
                   + " \"{2}\"", args));
           }
           getStats().initialQuantity++;
           if (successful)
               getStats().idleQuantity++;
           else
                getStats().lostQuantity++;
          // The unit is handed over at once rather than left free, so it cannot be taken by a new
          // request before queued tokens are served.
          if (waitingTokens.size() > 0) {
              getStats().initialQuantity--;
              getStats().addedQuantity++;
              Token waitingToken = (Token)waitingTokens.remove(0);
              getStats().releasedQuantity=waitingTokens.size();
              if (getModel().getLogger().getTraceLevel() == 4) {
                  Object[] args = {getName(),new
                      Long(waitingToken.getUniqueId()),waitingToken.getLocation().getName()};
                  getModel().getLogger().traceVerbose(this,
                      MessageFormat.format("Performer \"{0}\" services Token "
                      + "\"{1}\" at \"{2}\"", args));
              }
              // Lets the token's current element resume it now that it holds a unit.
              waitingToken.getLocation().reactivateToken(waitingToken);
          }
       }
   }
   public void resetStatistics() {
       super.resetStatistics();
       getStats().resetStatistics();
   }
   /**
    * Clears the queue before restarting the stats so no waiting token survives into a new run.
    */
   protected void reset() {
       waitingTokens.removeAllElements();
       getStats().restart();
       resetStatistics();
   }
   protected void initialize() {
       reset();
   }
   protected Object clone(IElementContainer parent, String name) throws
       CloneNotSupportedException {
       Performer result = (Performer) super.clone(parent, name);
       result.waitingTokens = new Vector();
       // The copy gets its own empty queue and its own stats bound to itself.
       result.stats = (PerformerStats) getStats().cloneFor(result);
       return result;
   }
   /**
    * Prints the counters to standard output, with averages formatted to two decimals.
    */
   public void ReportStats(){
        DecimalFormat df = new DecimalFormat("0.00");
       System.out.println("\nPerformer: " + this.getName());
       System.out.println("\tNumber of Requests\t\t\t" + getNumberOfRequest());
       System.out.println("\tNumber of Requests Cancelled\t\t" + getNumberOfRequestCancelled());
       System.out.println("\tPerformers started\t\t\t" + getNumberStarted());
       System.out.println("\tPerformers started immediate\t\t" + getNumberStartedImmediately());
       System.out.println("\tPerformers Completed\t\t\t" + getNumberCompleted());
       System.out.println("\tNumber Preempted\t\t\t" + stats.getLostQuantity());
       System.out.println("\tNumber of Tokens waiting\t\t" + getNumberOfTokensWaiting());
       System.out.println("\tAverage number of Tokens waiting\t" + df.format(getAverageNumberOfTokensWaiting()));
       System.out.println("\tAverage Token Wait Time (all)\t\t" + df.format(getAverageTokenWaitTime(false)));
       System.out.println("\tAverage Token Wait Time (wait)\t\t" + df.format(getAverageTokenWaitTime(true)));
       System.out.println("\tAverage number of Performers busy\t" + df.format(getAverageNumberBusy()));
       System.out.println("\tAverage time a Performer is busy\t" + df.format(getAverageTimeBusy()));

   }

}
