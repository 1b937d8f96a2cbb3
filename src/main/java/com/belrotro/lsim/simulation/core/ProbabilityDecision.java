package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Takes the first flow whose condition holds, falling back to the default flow when none does.
 */
class ProbabilityDecision extends SplitAttributeDecision implements SplitDecision {

  ProbabilityDecision(SplitJunction junction) {
    super(junction);
  }

  @Override
  public SequenceFlows selectFlows(Token token) {
    SequenceFlows probableTaken = new SequenceFlows();

    // Find the default flow, if there's one to be used when none of the
    // conditions are satisfied
    SequenceFlow defaultFlow = null;

    // Run the standard decision logic to find the suitable routes for the token
    for (int ndx = 0; ndx < flows.size(); ++ndx) {
      SequenceFlow flow = (SequenceFlow)flows.elementAt(ndx);

      // If the flow is to be defaulted, mark it and we'll later reconsider
      if (flow.isDefault()) {
        // If several flows are marked default, the last one scanned wins.
        defaultFlow = flow;
      }

      // The default flow's own condition is tested too, and a true result selects it directly.
      if (flow.getCondition().evaluateBoolean(token)) {
        // Select the flow and break...
        probableTaken.add(flow);
        // At most one flow is ever selected.
        break;
      }
    }

    // Check and correct if no routes were found by the conditions
    if (probableTaken.size() == 0) {
      if (defaultFlow != null) {
        // Reset the flow to the default flow
        probableTaken.add(defaultFlow);
      }
      else {
        // No route found...
        String message = MessageFormat.format(getResources().getString("XORSplitAttributeDecision_NoRouteFound_fmt"),
          new Object[] { splitJunction.getLoggableName(), new Long(token.getUniqueId()) });
        // With no match and no default, a warning is raised and an empty collection is returned.
        model.getModelEventManager().onModelWarning(splitJunction,
          10, message);
      }
    }

    // Return the found flows
    return probableTaken;
  }

  @Override
  public void initialize() throws SimulationException {
    super.initialize();
  }

  @Override
  public void cleanup() {
  }
}
