package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.util.ArrayList;

/**
 * Sets Vendor specific extensions onto the Scenario parameters.
 */
public class ScenarioParametersVendorExtensionReader implements IReader {
    /**
     * Reads the vendor extensions.
     *
     * @param extensionEl
     *            The element to read extensions from.
     * @param element
     *            The element to read the extensions on.
     * @param readerArgs
     *            The args to pass to readers that may be needed.
     */
    public void readExtensions(DataElement extensionEl, Element element, BPMNReaderArgs readerArgs) {
        // Each child is tried against every recognised extension name, and the non-matching
        // readers do nothing.
        for (int i = 0; i < extensionEl.getDataElements().size(); i++) {
            DataElement currEl = (DataElement) extensionEl.getDataElements().get(i);
            this.readWarmup(currEl, readerArgs);
            this.readInitialization(currEl, readerArgs);
            this.readInitializationLog(currEl, readerArgs);
            this.readModelStatements(currEl, readerArgs);
        }
    }

    /**
     * Reads the warmup time parameter vendor extension
     * <p>
     * If arguments are provided, the warmup information will be added to the
     * scenario information.
     * </p>
     * @param currEl The element that holds the warmup.
     */
    private void readWarmup(DataElement currEl, BPMNReaderArgs readerArgs) {
        // L-SIM has the concept of a warmup time. This may be specified in the Scenario Parameter extensions.
        if (currEl.getName().compareTo("Warmup") == 0) {
            // get(0) throws when the Warmup element has no children, so the null check below
            // covers only a null entry.
            DataElement warmupContentEl = (DataElement) currEl.getDataElements().get(0);

            if (warmupContentEl != null) {
                ExpressionReader reader = ReaderRegistry.findExpressionReader(warmupContentEl.getName());
                // Read the warmup expression.
                CodeExpression warmup = null;
                try {
                    // An element with no registered expression reader gives no warmup.
                    if (reader != null) {
                        warmup = reader.read(warmupContentEl, null);
                    }
                } catch (PAFMissingAttributeException e) { /* ignored */ }

                if (readerArgs != null && warmup != null) {
                    readerArgs.getCurrentScenario().setWarmup(warmup);
                }
            }
        }
    }

    private void readInitialization(DataElement currEl, BPMNReaderArgs readerArgs) {
        if (currEl.getName().compareTo("Initialization") == 0) {
            DataElement initializationContentEl = (DataElement) currEl.getDataElements().get(0);

            if (initializationContentEl != null) {
                ExpressionReader reader = ReaderRegistry.findExpressionReader(initializationContentEl.getName());
                // Read the init time as an ISO 8601 date-time expression.
                CodeExpression res = null;
                try {
                    if (reader != null) {
                        res = reader.read(initializationContentEl, null);
                    }
                } catch (PAFMissingAttributeException e) { /* ignored */ }

                // Only an ISO 8601 date-time sets the run-until time.
                if (readerArgs != null && res instanceof CodeISO8601DateTimeExpression) {
                    readerArgs.getCurrentScenario().setModelInitRunUntilTime((CodeISO8601DateTimeExpression) res);
                }
            }
        }
    }

    private void readInitializationLog(DataElement currEl, BPMNReaderArgs readerArgs) {
        if (currEl.getName().compareTo("InitializationLog") == 0) {
            DataElement initializationContentEl = (DataElement) currEl.getDataElements().get(0);
            if (initializationContentEl != null) {
                ExpressionReader reader = ReaderRegistry.findExpressionReader(initializationContentEl.getName());
                CodeExpression res = null;
                try {
                    if (reader != null) {
                        res = reader.read(initializationContentEl, null);
                    }
                } catch (PAFMissingAttributeException e) { /* ignored */ }
                if (readerArgs != null && res != null) {
                    // The log file is stored as the expression's string form.
                    readerArgs.getCurrentScenario().setModelInitEventLogFile(res.toString());
                }
            }
        }
    }

    private void readModelStatements(DataElement currEl, BPMNReaderArgs readerArgs) {
        if (currEl.getName().compareTo("ModelStatements") == 0) {
            for (DataElement modelStatementEl : (ArrayList<DataElement>) currEl.getDataElements()) {
                if (modelStatementEl != null) {
                    // Unlike the other readers here, readerArgs is used without a null check.
                    readerArgs.getCurrentScenario().getPAFParameters().addParameter(new ModelStatementParameter(this, null, modelStatementEl, null));
                }
            }
        }
    }

    /**
     * Reads the Vendor extensions.
     *
     * @param extensionEl
     *            The element to read from.
     * @param element
     *            The element to read the extensions on.
     * @param args
     *            Args holding the current scenario.
     */
    @Override
    public void read(DataElement extensionEl, Element element, ReaderArgs args) {
        this.readExtensions(extensionEl, element, (BPMNReaderArgs) args);
    }
}
