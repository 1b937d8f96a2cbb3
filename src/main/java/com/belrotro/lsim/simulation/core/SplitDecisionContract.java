package com.belrotro.lsim.simulation.core;

/**
 * The split decision contract under the name sequence decisions implement; it is SplitDecision.
 */
interface SplitDecisionContract extends SplitDecision {
}
