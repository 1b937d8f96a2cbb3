/*
 * Split decision whose initialization checks each outgoing flow's condition and raises a model
 * warning for every empty one, without stopping the model.
 */
package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

class SplitAttributeDecision extends SplitDecisionBase {

    public SplitAttributeDecision(SplitJunction splitJunction) {
        super(splitJunction);        
    }

    @Override
    protected void initialize() throws SimulationException {
        warnOnEmptyConditions();
    }
    
    private void warnOnEmptyConditions() throws SimulationException {
        for (int i = 0; i < this.flows.size(); i++) {
            Expression condition = this.flows.elementAt(i).getCondition();
            // With three flows of which two have empty conditions, two warnings are raised, each
            // naming the split junction rather than the flow.
            if (condition.isEmpty()) {
                String message = MessageFormat.format(getMessages().getString("SplitAttributeDecision_EmptyFlowCondition_fmt"), 
                        					 		this.splitJunction.getLoggableName());
                
                this.model.getModelEventManager().onModelWarning(this.splitJunction, 12, message);
            }
        }  
        
    }
}
