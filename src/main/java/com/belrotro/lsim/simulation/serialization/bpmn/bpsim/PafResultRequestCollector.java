/*
 * Collects time-stamped samples of one result for one element. Each update calls the getter on the
 * element and appends the value together with the model's current time. reset empties the sample
 * list, and resetStatistics passes through to the element. The result type reported to
 * PafParameterElement comes from the getter.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IResultRequest;
import com.belrotro.lsim.simulation.core.ResultRequestValue;

import java.util.ArrayList;

/** An IResultRequest that collects time-stamped values for the PAF results writer.
 *
 */
class PafResultRequestCollector implements IResultRequest {

    private String name;
    private Element element;
    private BpsimResultGetters.IResultGetter getter;
    /**
     * Grows by one entry per update. getValues returns this same list, so a holder of the
     * reference sees later samples and later clears.
     */
    private ArrayList values;

    String getResultType() {
        return getter.getParameterType();
    }

    PafResultRequestCollector(String name, Element el, BpsimResultGetters.IResultGetter getter) {

        // Only the name is checked. A null element or getter is accepted, and update then records
        // nothing.
        if (name == null)  {
            throw new IllegalArgumentException("The \"name\" for the PAFResultRequestCollector constructor cannot be null.");
        }

        this.name = name;
        this.element = el;
        this.getter = getter;
        values = new ArrayList();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ArrayList getValues() {
        return this.values;
    }

    @Override
    public void update() {
        // Returns without recording when getter or element is null, so no partial sample is added.
        if ((getter != null) && (element != null)) {
            double value = getter.getValue(element);
            double time = this.element.getModel().getCurrentTime();
            values.add(new ResultRequestValue(time, value));
        }
    }

    @Override
    public void resetStatistics() {
        element.resetStatistics();
    }

    @Override
    public void reset() {
        // Clears only the collected samples. Element statistics are reset separately through
        // resetStatistics.
        values.clear();
    }

}
