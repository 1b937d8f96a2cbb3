package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides access to resource request details.
 */
public class DiagnosticsResourceRequests {

    private Executive executive;

    /**
     * Initializes a new instance of the <see cref="DiagnosticsResourceRequests"/>
     * class.
     * @param executive an associated DES executive.
     */
    DiagnosticsResourceRequests(Executive executive) {
        this.executive = executive;
    }

    /**
     * Gets the queue requests.
     * @return a list of the requests that currently are located in the queue.
     */
    public DiagnosticsResourceRequest[] getRequests() {
        ArrayList requests = new ArrayList();

        for (Iterator i = this.executive.getConditionalQueue().iterator(); i.hasNext();) {
            Map.Entry conditionalQueue = (Map.Entry)i.next();

            // Each conditional queue key is a plan ID, reported as an int on every request under
            // it.
            Long planID = (Long)conditionalQueue.getKey();
            for (Iterator ii = ((ResourceRequestList)conditionalQueue.getValue()).iterator(); ii.hasNext();) {
                ResourceRequestEntry entry = (ResourceRequestEntry)ii.next();
                DiagnosticsResourceRequest request = new DiagnosticsResourceRequest(planID.intValue(), entry.getRequester(), entry.getResource());
                requests.add(request);
            }
        }

        // Returns an empty array rather than null when no requests are queued.
        return (DiagnosticsResourceRequest[])requests.toArray(new DiagnosticsResourceRequest[requests.size()]);
    }
}
