/*
 * Reuses the conditional start event layout under the element name "startEventRule".
 */
package com.belrotro.lsim.simulation.serialization;

class StartEventRuleSerializer extends StartEventConditionalSerializer
{
    public StartEventRuleSerializer()
    {
        super("startEventRule");
    }
}
