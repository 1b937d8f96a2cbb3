package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.serialization.bpmn.BPMNReaderArgs;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

import java.text.MessageFormat;
import java.util.UUID;

/**
 * Reads the selection element of a PAF PafToolActivity vendor extension field.
 */
public class SelectionReader extends ParameterReader {
    @Override
    public void readParameters(DataElement selectionEl, Element element, BPMNReaderArgs args) {
        if (selectionEl.getDataElements().size() > 0) {
            // Unique identifier shared by the rules read from this selection element, used to group them.
            String ruleGroupId = UUID.randomUUID().toString();

            for (int i = 0; i < selectionEl.getDataElements().size(); i++) {
                DataElement ruleEl = (DataElement) selectionEl.getDataElements().get(i);

                // L-SIM does not currently support the element selection or addition of custom elements for resource assignment.
                if (ruleEl.getName().equals("ExpressionParameter") || ruleEl.find("ExpressionParameter") != null) {
                    ResourceExpressionParameter rule = new ResourceExpressionParameter(this, null, ruleEl, element.getFullyQualifiedName(), ruleGroupId);
                    // L-SIM does not currently support the rule validity time span.
                    if (!ruleEl.getAttributes().containsKey("validFor")) {
                            // Add the rule to the scenario's PAF Parameters group.
                        args.getCurrentScenario().getPAFParameters().addParameter(rule);
                    } else {
                        element.getModel().getLogger().traceError(element, MessageFormat.format("L-SIM does not currently support the validFor attribute on the ExpressionParameter used for resource assignment. Element: \"<{0}>\".", element.getLoggableName()));
                    }
                } else {
                    element.getModel().getLogger().traceWarn(element, MessageFormat.format("The <Selection> element, used for Resource Assignment, currently only supports the <ExpressionParameter> being specified. Ignoring {0} for element {1}", ruleEl.getName(), element.getLoggableName()));
                }
            }
        }
    }

    /**
     * Reads the Selection element of a PAF PafToolActivity Vendor extension field.
     *
     * @param selectionEl The element that represents the selection being read.
     * @param element The element to read the rules for.
     * @param args Arguments used for reading.
     */
    @Override
    public void read(DataElement selectionEl, Element element, ReaderArgs args) {
        this.readParameters(selectionEl, element, (BPMNReaderArgs) args);
    }
}
