package com.belrotro.lsim.simulation.core;

/**
 * A timing state in which time passing leaves both ages unchanged.
 */
class CorrectiveTokenState extends TokenControlTiming {

  /**
   * Leaves the item age unchanged
   */
  @Override
  protected void updateAge(double ageDelta) {
    // Intentionally empty
  }

  /**
   * Leaves the legal age unchanged
   */
  @Override
  protected void updateLegalAge(double legalDelta) {
    // Intentionally empty
  }
}
