package com.belrotro.lsim.simulation.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A helper class used by a joining junction
 * Groups the waiting tokens by their incoming sequence flow and joins them
 */
class JoinGatewayHelper extends JoinTokenTracker {

  /**
   * A list of tokens
   */
  private static final class ArrayListOfToken extends ArrayList implements Serializable {
    private static final long serialVersionUID = 1L;
  }

  /**
   * The status of the join conditions for a parent token
   */
  interface IGatewayTriggerStatus {
    boolean isBlocked();
    boolean isSatisfied();
    boolean isReadyToFire();
    int getListCount();
    ArrayList getList(int ndx);
    ArrayList[] getLists();
  }

  /**
   * Standard constructor
   */
  JoinGatewayHelper(JoinJunction join) {
    // Simply invoke super
    super(join);
  }

  /**
   * A snapshot taken when it is created. Later token moves do not update it.
   */
  IGatewayTriggerStatus createTriggerStatus(final Token token) {
    return new IGatewayTriggerStatus() {
      // Set when not all lists have some elements
      private boolean blocked;

      private boolean satisfied;

      // The token lists
      private ArrayList[] tokenLists = groupTokensByFlow(token);

      // Initialize the status flags
      {
        // Blocked when at least one incoming flow has no waiting child.
        this.blocked = !allListsNonEmpty();
        this.satisfied = !isWaitingFor(token);
      }

      /**
       * Creates one empty list per incoming sequence flow
       */
      private ArrayList[] createEmptyLists() {
        // One list per incoming flow. List index i matches incoming flow i.
        ArrayListOfToken[] lists = new ArrayListOfToken[getJunction().getIncomingSequenceFlows().size()];
        for (int iter = 0; iter < lists.length; ++iter) { lists[iter] = new ArrayListOfToken(); }
        return lists;
      }

      /**
       * Returns the token lists that can be used for the trigger checks
       */
      private ArrayList[] groupTokensByFlow(final Token token) {
        // We will be returning the separated tokens grouped by their incoming sequence flow
        ArrayList[] arraysOfTokens = createEmptyLists();
        // Use the above collection
        Tokens children = token.getChildTokens();
        for (int iter = 0; iter < children.size(); ++iter) {
          Token child = (Token)children.elementAt(iter);
          // Only the children located at the junction are of interest
          if (child.getLocation().equals(getJunction())) {
            SequenceFlows flows = getJunction().getIncomingSequenceFlows();
            boolean found = false;
            // Find the incoming sequence flow the child came through
            for (int jiter = 0; (!found) && (jiter < arraysOfTokens.length); ++jiter) {
              found = child.getLastSequenceFlow().equals(flows.elementAt(jiter));
              if (found) {
                // Add the child to the proper list
                arraysOfTokens[jiter].add(child);
              }
            }
          }
        }
        // Return our result
        return arraysOfTokens;
      }

      /**
       * Returns true if all arrays have non-zero size
       */
      private boolean allListsNonEmpty() {
        boolean nonEmpty = true;
        // Stops at the first empty list. With no incoming flows the result is true.
        for (int iter = 0; (iter < tokenLists.length) && nonEmpty; nonEmpty &= tokenLists[iter].size() > 0, ++iter);
        return nonEmpty;
      }

      @Override
      public boolean isBlocked() {
        return blocked;
      }

      @Override
      public boolean isSatisfied() {
        return satisfied;
      }

      @Override
      public boolean isReadyToFire() {
        return !isBlocked();
      }

      @Override
      public ArrayList[] getLists() {
        // Never returns null.
        return (tokenLists != null) ? tokenLists : new ArrayListOfToken[0];
      }

      @Override
      public int getListCount() {
        final ArrayList[] lists = getLists();
        return lists.length;
      }

      @Override
      public ArrayList getList(int ndx) {
        // Out-of-range indexes give null rather than an exception.
        return ((ndx >= 0) && (ndx < getListCount())) ? tokenLists[ndx] : null;
      }
    };
  }

  /**
   * Returns the maximum number of tokens per incoming flow branch
   */
  @Override
  int getMaxTokenCount(final Token parentToken) {
    // Need to know how many tokens do we need
    IGatewayTriggerStatus entryCond = createTriggerStatus(parentToken);
    // With list sizes 2, 0 and 3 the result is 3. With no incoming flows it is 0.
    ArrayList[] lists = entryCond.getLists();

    // Find the max number of tokens
    int max = 0;
    for (int iter = 0; iter < entryCond.getListCount(); ++iter) {
      max = Math.max(max, lists[iter].size());
    }
    // Done...
    return max;
  }

  /**
   * Collects all token that needs to be joined in a single array list
   */
  ArrayList collectJoinableTokens(final Token parentToken, final ArrayList[] tokenLists) {
    // Need to know what are the first tokens coming from all flows

    // Collect all the tokens that need to join
    ArrayList joinables = new ArrayList();

    // Assign the current parent, if needed
    if (getJunction().equals(parentToken.getLocation())) {
      joinables.add(parentToken);

      // Assign the collection elements, if needed
      for (int jiter = 0; jiter < tokenLists.length; ++jiter) {
        // Find the joinable token for the current list
        if (!tokenLists[jiter].contains(parentToken) && (tokenLists[jiter].size() > 0)) {
          // Take the first token of the list
          Token joinableCandidate = (Token)tokenLists[jiter].get(0);
          // Is the token located at the junction?
          if (getJunction().equals(joinableCandidate.getLocation())) {
            joinables.add(joinableCandidate);
          }
        }
      }
    }

    // Return the list
    return joinables;
  }

  /**
   * Terminates the extra tokens
   */
  void terminateExtraTokens(ArrayList tokens) {
    // Need to terminate all tokens except for the first
    for (int iter = 1; iter < tokens.size(); ++iter) {
      // Index 0 is kept. It is the survivor that mergeResources merges into.
      Token terminatedToken = (Token)tokens.get(iter);
      // This is the end of the extra tokens
      terminatedToken.setState(3);
      terminatedToken.getChildTokens().remove(terminatedToken);
    }
  } // terminateExtraTokens()

  /**
   * Processes the allocations
   */
  void mergeResources(ArrayList tokens) {
    // Zero or one token leaves nothing to merge.
    if (tokens.size() > 1) {
      // Need to merge allocations to the first token
      Token parent = (Token)tokens.get(0);
      for (int iter = 1; iter < tokens.size(); ++iter) {
        Token child = (Token)tokens.get(iter);

        // Merge the resource allocations from any other token to the first one
        parent.getResourcesAllocated().merge(child);
      }
    }
  } // mergeResources()

} // JoinGatewayHelper
