package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * Supplies sampled values, says whether sampling is satisfied, and can be reset.
 */
interface Sampler {
  
  double nextValue();

  boolean isSatisfied() throws SimulationException;

  void reset();
}
