package com.belrotro.lsim.simulation.core;

/**
 * The state of a token at a detective control: the damage reductions the control achieved and
 * missed on the token's occurred risks.
 */
class DetectiveTokenState extends TokenControlTiming {
}
