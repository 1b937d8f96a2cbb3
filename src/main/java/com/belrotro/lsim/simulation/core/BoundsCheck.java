/*
 * Single-method contract for a bounds test that may throw OutOfBoundsException instead of
 * answering.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

interface BoundsCheck {
    boolean isInBounds() throws OutOfBoundsException; 
}
