/*
 * Decides which outgoing flows of an OR split junction a token takes. It samples one number stream
 * per flow and compares each sample with that flow's probability condition. When several routes
 * are selected, they are thinned using per-flow route counters. When none is selected, the default
 * flow or the least-used flow is taken. The streams' wrap state drives stability detection, and a
 * chi-square test of observed route frequencies against the configured probabilities decides
 * whether the junction is in bounds. initialize must run before route, checkStability or
 * isInBounds, and checkStability also needs a prior route call.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;
import com.belrotro.lsim.simulation.random.SequenceNumberStream;
import com.belrotro.lsim.simulation.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class ProbabilityDecisionCopy extends JunctionFlowSet implements SplitDecision, BoundsCheck {

  /**
   * One stream per flow, at the same index as in this.flows.
   */
  private SequenceNumberStream[] streams;
  /**
   * Rebuilt on every route call; marks which streams wrapped on that call's sample.
   */
  private boolean[] wrapped;
  /**
   * Per-flow credit: raised when pickLeastUsedFlow forces a flow, and lowered when balanceFlows
   * drops that flow from a later multi-route selection.
   */
  private int[] routeCounts;

  protected ProbabilityDecisionCopy(StabilitySplitJunction splitJunction) {
    super(splitJunction);
  }

  @Override
  public void initialize() throws SimulationException {
    super.initialize();
    prepareFlows(this.flows);
    routeCounts = new int[this.flows.size()];
    streams = new SequenceNumberStream[this.flows.size()];
    for (int i = 0; i < this.flows.size(); i++) {
      SequenceFlow flow = this.flows.elementAt(i);

      // Caps a probability above 1 at 1.0, e.g. 1.5 becomes 1.0, before the flow's stream is built
      // from it.
      if (flow.getCondition().evaluateDouble() > 1.0d) {
        flow.getCondition().setExpression(1.0d);
      }
      streams[i] = createStream(flow);
    }
  }

  @Override
  public SequenceFlows route(Token token) {
    long id = ((token == null) ? -1L : token.getUniqueId());
    SequenceFlows routes = new SequenceFlows();
    SequenceFlow defaultFlow = null;

    // A fresh array each call, so checkStability only sees wraps from the latest sample.
    wrapped = new boolean[streams.length];

    // With zero weight, every stream still advances one sample and its wrap is recorded. An empty
    // route set is returned, skipping both the default and the fallback.
    if (getWeight() == 0.0d) {
      for (int i = 0; i < streams.length; i++) {
        streams[i].next();
        if (streams[i].getHasWrapped()) {
          wrapped[i] = true;
        }
      }
      return routes;
    }

    for (int i = 0; i < this.flows.size(); i++) {
      // Every flow, the default one included, draws a sample, so all streams advance once per
      // call.
      double sample = streams[i].next();

      if (streams[i].getHasWrapped()) {
        wrapped[i] = true;
      }
      SequenceFlow flow = this.flows.elementAt(i);

      if (flow.isDefault()) {
        defaultFlow = flow;
      } else {
        double probability = flow.getCondition().evaluateDouble();

        // Selected when the sample is below the probability, e.g. sample 0.3 against 0.4 selects
        // the flow, while 0.5 does not.
        if (sample < probability) {
          routes.add(flow);
        }
        // The per-flow decision is logged only at debug level 4.
        if (model.getLogger().getDebugLevel() == 4) {
          model.getLogger().debugVerbose(splitJunction,
              "OR Junction \"{0}-{1}\": sample: {2} probability: {3} "
              + "decision: {4}",
              new Object[] {
                getSplitJunction().getFullyQualifiedName(),
                flow.getFullyQualifiedName(),
                new Double(sample),
                new Double(probability),
                (sample < probability) ? "Yes" : "No"
              });
        }
      }
    }

    /* Balance between the selected routes. */
    balanceFlows(routes);

    if (routes.size() == 0) {
      if (defaultFlow != null) {
        model.getLogger().debugVerbose(splitJunction,
            "OR Junction \"{0}\" no route found for "
            + "token \"{1}\", using the default route.", new Object[] {
              getSplitJunction().getFullyQualifiedName(),
              new Long(id)
            });
        routes.add(defaultFlow);
      } else {
        model.getLogger().traceWarn(splitJunction,
            "OR Junction \"{0}\" did not find a route for token Id "
            + "\"{1}\". Re-sampling.",
            new Object[] {
              getSplitJunction().getFullyQualifiedName(),
              new Long(id)
            });
        // With no default flow, a flow is forced by usage, which also raises that flow's route
        // counter.
        routes.add(pickLeastUsedFlow());
      }
    }
    return routes;
  }

  /**
   * Usage is quantity divided by probability, times the weight, and the lowest usage wins. For
   * example, quantity 10 at 0.5 gives 20w and quantity 3 at 0.1 gives 30w, so the first flow wins.
   * On a tie, the flow with the higher probability wins. The winner's counter is incremented.
   */
  private SequenceFlow pickLeastUsedFlow() {
    SequenceFlow flow = null;
    double leastUsed = Double.MAX_VALUE;
    int index = 0;

    for (int i = 0; i < getSplitJunction().getOutgoingSequenceFlows().size(); i++) {
      SequenceFlow candidate = getSplitJunction().getOutgoingSequenceFlows().elementAt(i);
      double percentage = candidate.getCondition().evaluateDouble();
      double usage = ((double) candidate.getQuantity() / percentage) * getWeight();

      if (usage < leastUsed) {
        flow = candidate;
        leastUsed = usage;
        index = i;
      } else if ((usage == leastUsed) && (flow != null)) {
        if (flow.getCondition().evaluateDouble() < percentage) {
          flow = candidate;
          leastUsed = usage;
          index = i;
        }
      }
    }

    routeCounts[index]++;
    return flow;
  }

  /**
   * Orders flows by route counter, ascending.
   */
  private int compareRoutes(SequenceFlow flow, SequenceFlow other) {
    int index = getSplitJunction().getOutgoingSequenceFlows().indexOf(flow);
    int otherIndex = getSplitJunction().getOutgoingSequenceFlows().indexOf(other);
    return routeCounts[index] - routeCounts[otherIndex];
  }

  /**
   * Sorts the selected routes by counter and walks them in that order, dropping each route whose
   * counter is positive and decrementing that counter, until one route is left. For example, A
   * (count 0) and B (count 1) give: A kept, B dropped, and B's count becomes 0.
   */
  private void balanceFlows(SequenceFlows routes) {
    /* If there is more than one target, balance between them. */
    if (routes.size() > 1) {
      ArrayList list = new ArrayList();

      for (int i = 0; i < routes.size(); i++) {
        list.add(routes.elementAt(i));
      }

      Collections.sort(list, (Object object, Object object2) -> compareRoutes((SequenceFlow) object, (SequenceFlow) object2));

      Iterator iterator = list.iterator();

      while ((iterator.hasNext()) && (list.size() > 1)) {
        SequenceFlow flow = (SequenceFlow) iterator.next();
        int index = getSplitJunction().getOutgoingSequenceFlows().indexOf(flow);

        if (routeCounts[index] > 0) {
          routeCounts[index]--;
          routes.remove(flow);
          iterator.remove();
        }
      }
    }
  }

  @Override
  public void checkStability() {
    // First condition: every stream has wrapped at least once.
    boolean exitEvent = true;

    for (int i = 0; ((i < streams.length) && (exitEvent)); i++) {
      if (streams[i].getWrapCount() == 0L) {
        exitEvent = false;
      }
    }

    /* Also require that at least one stream wrapped on the last sample. */
    if (exitEvent) {
      exitEvent = false;
      for (int i = 0; ((i < wrapped.length) && (!exitEvent)); i++) {
        if (wrapped[i]) {
          exitEvent = true;
        }
      }
    }

    if (exitEvent) {
      getSplitJunction().getSplitJunctionEventManager().notifyStable((StabilitySplitJunction) getSplitJunction());
    }
  }

  /**
   * Each stream is built from the probabilities of a set holding just this one flow.
   */
  private SequenceNumberStream createStream(SequenceFlow flow) {
    SequenceFlows flows = new SequenceFlows();
    flows.add(flow);
    return new SequenceNumberStream(flows.getProbabilities());
  }

  private boolean allWrapped() {
    boolean allWrapped = true;

    for (int i = 0; ((i < streams.length) && (allWrapped)); i++) {
      if (streams[i].getWrapCount() == 0L) {
        allWrapped = false;
        break;
      }
    }
    return allWrapped;
  }

  /**
   * Returns two rows of equal length, expected probabilities and observed frequencies, covering
   * only flows whose expected probability is above zero.
   */
  private double[][] buildChiSquareData() {
    double[] expectedProbabilities = new double[this.flows.size()];
    double[] observedCounts = new double[this.flows.size()];
    int expectedSize = 0;

    for (int i = 0; i < this.flows.size(); i++) {
      // The expression is parsed as a plain number, so it must hold a numeric literal.
      expectedProbabilities[i] = Double.parseDouble(this.flows.elementAt(i).getCondition().getExpression());
      if (expectedProbabilities[i] > 0.0d) {
        expectedSize++;
      }
    }

    double sampleCount = 0.0d;

    // Routes null tokens until every stream has wrapped. This consumes samples and changes the
    // route counters, just like real routing.
    while (!allWrapped()) {
      SequenceFlows flows = route(null);

      if (flows.size() > 0) {
        // Only calls that returned at least one route count as samples. A flow selected 40 times
        // in 100 counted calls gets an observed frequency of 0.4.
        sampleCount += 1;
        for (int i = 0; i < flows.size(); i++) {
          SequenceFlow seqFlow = flows.elementAt(i);
          observedCounts[this.flows.indexOf(seqFlow)] += 1;
        }
      }
    }

    double[][] result = new double[2][];

    result[0] = new double[expectedSize];
    result[1] = new double[expectedSize];
    // j compacts the rows, skipping flows with zero expected probability.
    for (int i = 0, j = 0; i < this.flows.size(); i++) {
      if (expectedProbabilities[i] > 0.0d) {
        result[0][j] = expectedProbabilities[i];
        result[1][j] = observedCounts[i] / sampleCount;
        j++;
      }
    }
    return result;
  }

  @Override
  public boolean isInBounds() throws OutOfBoundsException {
    boolean result = false;

    // Junctions other than StabilitySplitJunction are never reported in bounds.
    if (getSplitJunction() instanceof StabilitySplitJunction) {
      StabilitySplitJunction stabilityJunction = (StabilitySplitJunction) getSplitJunction();
      double[][] data = buildChiSquareData();

      /* A single route with a non-zero probability always passes. */
      if (data[0].length == 1) {
        result = true;
      } else {
        // The observed frequencies are tested against the expected ones at the junction's
        // confidence interval.
        result = StatisticsHelper.chiSquaredTest(data[0], data[1], stabilityJunction.getConfidenceInterval());
      }
    }
    return result;
  }
}
