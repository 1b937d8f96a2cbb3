package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads Task configuration information from the ExtensionElements[PAFTaskInformation] element.
 */
public class TaskConfigurationVendorExtensionReader implements IReader {
    /**
     * Reads the EventLog element containing the Event Log file for the current scenario.
     *
     * @param emEl
     *            Metamodel element for the PAFTaskInformation element.
     * @param taskToApplyTo
     *            Task to apply the event log information to.
     * @param readerArgs
     *            Reader arguments holding the current scenario.
     */
    public void readEventLog(DataElement emEl, Element taskToApplyTo, BPMNReaderArgs readerArgs) {
        // The cast throws ClassCastException when the extension sits on an element that is not a
        // Task.
        Task t = (Task) taskToApplyTo;

        // Only the first child is searched for EventLog.
        DataElement parentEl = (DataElement) emEl.getDataElements().get(0);
        if (parentEl != null) {
            DataElement eventLogEl = parentEl.find("EventLog");
            if (eventLogEl != null) {
                String scenarioName = readerArgs.getCurrentScenario().getName();
                readerArgs.getCurrentScenario().getPAFParameters()
                          .addParameter(new EventLogParameter(this, null, eventLogEl, t.getFullyQualifiedName(), scenarioName));
            }
        }
    }

    /**
     * Reads the vendor extension element associated with the <PAFTaskInformation> information.
     *
     * @param pafEl
     *            The element to read from.
     * @param element
     *            The Task to read the info relative to.
     * @param args
     *            Reader arguments.
     */
    @Override
    public void read(DataElement pafEl, Element element, ReaderArgs args) {
        this.readEventLog(pafEl, element, (BPMNReaderArgs) args);
    }
}
