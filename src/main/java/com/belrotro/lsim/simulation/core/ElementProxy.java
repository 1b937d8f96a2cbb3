/*
 * Static pass-throughs that let outside callers read an element's definition flag and clone list
 * and run its initialization, each delegating directly to the given element.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.util.Vector;

/**
 * Model API.
 */
public final class ElementProxy
{

    public static boolean isDefinition(Element target)
    {
        return target.isDefinition();
    }

    public static Vector getClones(Element target)
    {
        // Hands back the element's own clones Vector, not a copy, so changes made through it
        // affect the element.
        return target.getClones();
    }

    public static void initialize(Element target) throws SimulationException
    {
        target.initialize();
    }

}
