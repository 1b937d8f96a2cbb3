package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;

/**
 * Reads the Time Parameters PAF entry.
 */
public class TimeParametersReader implements IReader {
    public void readParameters(DataElement timePrmEl, Element element, BPMNReaderArgs args) {
        // Each child is dispatched by element name to the registered reader; unknown names are
        // logged and skipped, and the remaining children are still read.
        if (timePrmEl.getDataElements().size() > 0) {
            // Apply each child parameter.
            for (int i = 0; i < timePrmEl.getDataElements().size(); i++) {
                DataElement prm = (DataElement) timePrmEl.getDataElements().get(i);
                IReader reader = ReaderRegistry.findReader(prm.getName());

                if (reader != null) {
                    // All readers that are found here are assumed to be for time parameter types
                    // and operate on the readerArgs instance.
                    reader.read(prm, element, args);
                } else {
                    element.getModel()
                           .getLogger()
                           .traceError(element, MessageFormat.format("The TimeParametersReader failed to apply the \"<{0}>\" parameter to the element \"{1}\". A reader for \"<{0}>\" type could not be found.", prm.getName(), element.getFullyQualifiedName()));
                }
            }
        }
    }

    /**
     * Reads the <TimeParameter> element.
     *
     * @param timePrmEl
     *            The element to read from.
     * @param element
     *            The element to read on to.
     * @param args
     *            Reader args to pass to attribute/expression readers.
     */
    @Override
    public void read(DataElement timePrmEl, Element element, ReaderArgs args) {
        this.readParameters(timePrmEl, element, (BPMNReaderArgs) args);
    }
}
